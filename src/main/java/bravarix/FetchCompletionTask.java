/*
 * Carries the outcome of a finished download from UpdateCheckHandler.applyDownloadedUpdate to a
 * notice. A null upgradeFailure yields UpgradeReadyNotification and a non-null one yields
 * UpgradeImpossibleNotification. Either becomes the handler's currentNotification, and both keep
 * this task to read its fields when rendering or acting.
 */
package bravarix;

/**
 * Runs on the UI thread once a download is handled.
 */
class FetchCompletionTask implements Runnable
{
    final UpdateCheckHandler owner;
    /**
     * Null unless an upgrade was needed and UpdateInstaller.checkUpgradePossible threw.
     */
    final UpdateException upgradeFailure;
    final String version;
    final int build;
    final boolean upgradeNeeded;
    final String bundleName;

    FetchCompletionTask ( final UpdateCheckHandler owner, final UpdateException upgradeFailure, final String version, final int build, final boolean upgradeNeeded, final String bundleName )
    {
        this.owner = owner;
        this.upgradeFailure = upgradeFailure;
        this.version = version;
        this.build = build;
        this.upgradeNeeded = upgradeNeeded;
        this.bundleName = bundleName;
    }

    @Override
    public void run ()
    {
        if ( upgradeFailure != null )
        {
            // Both branches reuse the id the start notice had, "update-fetch-" plus the version,
            // e.g. "update-fetch-5.1", with the variant "success".
            owner.currentNotification = new UpgradeImpossibleNotification ( this, "update-fetch-" + version, "success", "Can't upgrade to " + owner.describeVersion ( version, build ) + ".", NotificationLevel.ERROR, null, true, owner.notificationManager );
            owner.currentNotification.show ();
        }
        else
        {
            owner.currentNotification = new UpgradeReadyNotification ( this, "update-fetch-" + version, "success", "Successfully downloaded version " + owner.describeVersion ( version, build ) + ".", NotificationLevel.INFO, null, true, owner.notificationManager );
            owner.currentNotification.show ();
        }
    }
}
