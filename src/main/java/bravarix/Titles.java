/*
 * Supplies the dialog titles of the update check and the upgrade.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

final class Titles
{
    @NotNull
    static String getUpdateCheckTitle ()
    {
        return "Update Check";
    }

    @NotNull
    static String getUpgradeTitle ()
    {
        // The product name is read from ProductInfo on each call.
        return "Upgrading " + ProductInfo.getName ();
    }
}
