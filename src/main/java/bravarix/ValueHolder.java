/*
 * Holds one string, which install passes to UpgradeInstallationPrompt.
 */
package bravarix;

final class ValueHolder
{
    final String value;

    ValueHolder ( final String value )
    {
        this.value = value;
    }
}
