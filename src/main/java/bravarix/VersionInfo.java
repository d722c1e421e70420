/*
 * Holds the running version string, which UpdateChecker reads from the update.version setting with
 * 1.0 as the default.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

final class VersionInfo
{
    private final String currentVersion;

    VersionInfo ( @NotNull final String currentVersion )
    {
        this.currentVersion = currentVersion;
    }

    @NotNull
    String getCurrentVersion ()
    {
        return currentVersion;
    }
}
