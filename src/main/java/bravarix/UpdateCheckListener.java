/*
 * Receives what the update check finds and how a download goes. UpdateChecker calls the notify
 * methods on the UI thread after a check. onDownloadProgress, applyDownloadedUpdate and
 * notifyVersionUpgradeRequired run on a background thread, as onFetchFailed can.
 */
package bravarix;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface UpdateCheckListener
{
    boolean isEnabled ();

    /**
     * UpdateChecker asks this with the id "update" and the current time before it starts a check.
     */
    boolean isCheckDue ( @NotNull String schedId, @NotNull Date now );

    void notifyNewVersion ( int currentBuild, @NotNull String title, @Nullable String text, @Nullable String url, @Nullable Runnable downloadAction, @NotNull MoreItem moreItem );

    void notifyMajorUpgrade ( @NotNull String currentVersion, @NotNull String title, @NotNull String text, @NotNull String details, @Nullable String url, @NotNull MoreItem moreItem );

    void notifyInfo ( @NotNull String infoId, @NotNull String title, @NotNull String text, @Nullable String url, @NotNull MoreItem moreItem );

    void notifySurvey ( @NotNull Survey survey, @NotNull MoreItem moreItem );

    void startDownload ( @NotNull String nextVersion, int nextBuild );

    /**
     * downloaded is the running byte count; total is -1 when the server gave no size.
     */
    void onDownloadProgress ( @NotNull String nextVersion, int downloaded, int total );

    /**
     * upgradeNeeded is false when the bundle is a new build of the running version, which
     * UpdateChecker has already unpacked.
     */
    void applyDownloadedUpdate ( @NotNull String nextVersion, @NotNull String nextBundleName, int nextBuild, boolean upgradeNeeded );

    void notifyVersionUpgradeRequired ( @NotNull String nextVersion, @NotNull String nextBundleName, int nextBuild );

    void onFetchFailed ( @NotNull FetchProblem reason, @NotNull String message, @NotNull String details );
}
