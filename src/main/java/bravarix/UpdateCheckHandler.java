/*
 * Receives update-check callbacks and turns them into notifications and dialogs. The new-version,
 * major-upgrade and info callbacks all go through notifyUpdateAvailable with different id kinds
 * and retry values, while surveys get their own notice. A download runs from startDownload to
 * applyDownloadedUpdate, which checks on the calling thread whether an upgrade is possible and
 * queues a FetchCompletionTask through ThreadCheck.invokeLater. onFetchFailed handles the failure
 * path. FetchCompletionTask and UpgradeReadyNotification share the currentNotification field,
 * which records the latest download notice.
 */
package bravarix;

import java.io.IOException;
import java.net.URL;
import java.util.Date;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class UpdateCheckHandler implements UpdateCheckListener
{
    private static final Logger log
        = LoggerFactory.getLogger ( "sc.updateCheck" );

    // ################
    // Part: Definition

    final NotificationManager notificationManager;
    /**
     * Receives the restart reason after each download; UpgradeReadyNotification asks it to restart
     * and whether it canRestart.
     */
    final com.syntevo.sc.application.Application application;
    /**
     * Null hides the Show Changelog link in UpgradeReadyNotification.
     */
    final String changelogUrl;
    /**
     * Prefix to which the downloaded build number is appended for a background request; null skips
     * that request.
     */
    private final String baseUrl;
    /**
     * Supplies the task context, timeout and request properties, and is passed on to SurveyVotes.
     */
    final UpdateHost host;

    /**
     * Null makes isCheckDue always answer false.
     */
    @Nullable
    private final CheckSchedule updateSchedule;
    @NotNull
    private final VersionInfo versionInfo;

    // ##################
    // Part: Notification

    Notification currentNotification;

    // ###################
    // Part: Initialization

    public UpdateCheckHandler (
        @NotNull final NotificationManager notificationManager,
        @NotNull final com.syntevo.sc.application.Application application,
        @Nullable final String changelogUrl,
        @Nullable final String baseUrl,
        @NotNull final UpdateHost host,
        @Nullable final CheckSchedule updateSchedule,
        @NotNull final VersionInfo versionInfo )
    {
        this.notificationManager = notificationManager;
        this.application = application;
        this.changelogUrl = changelogUrl;
        this.baseUrl = baseUrl;
        this.host = host;
        this.updateSchedule = updateSchedule;
        this.versionInfo = versionInfo;
    }

    // #############
    // Part: UpdateCheckListener

    @Override
    public boolean isEnabled ()
    {
        // This listener never switches update checks off.
        return true;
    }

    @Override
    public boolean isCheckDue ( @NotNull final String schedId, @NotNull final Date now )
    {
        // schedId is not consulted; the single updateSchedule decides.
        return updateSchedule != null && CheckScheduler.isDue ( updateSchedule, now );
    }

    @Override
    public final void notifyNewVersion ( final int currentBuild, @NotNull final String title, @Nullable final String text, @Nullable final String url, @Nullable final Runnable downloadAction, @NotNull final MoreItem moreItem )
    {
        // The current build number becomes the notification variant. With no retry value, the
        // remind-later and never-show links are left out.
        notifyUpdateAvailable ( "version", String.valueOf ( currentBuild ), title, text, null, url, downloadAction, null );
    }

    @Override
    public final void notifyMajorUpgrade ( @NotNull final String currentVersion, @NotNull final String title, @NotNull final String text, @NotNull final String details, @Nullable final String url, @NotNull final MoreItem moreItem )
    {
        // Major upgrades carry details and a retry value of seven, so the remind-later and
        // never-show links appear, but there is no download action.
        notifyUpdateAvailable ( "major", null, title, text, details, url, null, 7 );
    }

    @Override
    public final void notifyInfo ( @NotNull final String infoId, @NotNull final String title, @NotNull final String text, @Nullable final String url, @NotNull final MoreItem moreItem )
    {
        // Each info id gets its own notification id, e.g. infoId "42" gives "update-check-info42",
        // and a retry value of one.
        notifyUpdateAvailable ( "info" + infoId, null, title, text, null, url, null, 1 );
    }

    @Override
    public final void notifySurvey ( @NotNull final Survey survey, @NotNull final MoreItem moreItem )
    {
        // The notification id is "survey-" plus the survey id, with no variant.
        new SurveyNotification ( this, "survey-" + survey.getId (), null, survey.getTitle (), NotificationLevel.INFO, null, true, notificationManager, survey ).show ();
    }

    @Override
    public final void startDownload ( @NotNull final String nextVersion, final int nextBuild )
    {
        // Like FetchCompletionTask, this writes currentNotification in a queued task instead of on
        // the caller's thread.
        ThreadCheck.invokeLater ( () ->
        {
            currentNotification = new DownloadStartedNotification ( this, "update-fetch-" + nextVersion, "start", "Started downloading version " + describeVersion ( nextVersion, nextBuild ) + ".", NotificationLevel.INFO, null, true, notificationManager );
            // Only the start notice gets a timeout; the completion notices get none.
            currentNotification.setTimeout ( 5 );
            currentNotification.show ();
        } );
    }

    /**
     * Progress is ignored, and no notice changes while the download runs.
     */
    @Override
    public final void onDownloadProgress ( @NotNull final String nextVersion, final int downloaded, final int total )
    {
    }

    @Override
    public final void applyDownloadedUpdate ( @NotNull final String nextVersion, @NotNull final String nextBundleName, final int nextBuild, final boolean upgradeNeeded )
    {
        // The response is never read: the connection is opened and closed quietly, and an
        // IOException is only logged as a warning, so the update goes on either way. The URL is
        // baseUrl with the build number appended, e.g. build 123 adds "123".
        if ( baseUrl != null )
        {
            // Request the base URL for the fetched build in the background
            host.getTaskContext ().runInBackground ( () ->
            {
                try
                {
                    com.syntevo.common.io.IoUtil.closeQuietly ( HttpConnections.open ( new URL ( baseUrl + nextBuild ), host.getTimeout (), host.getRequestProperties ( null ) ) );
                }
                catch ( final IOException e )
                {
                    log.warn ( e.getMessage () );
                }
            } );
        }

        UpdateException upgradeFailure = null;
        // checkUpgradePossible runs on the calling thread, and a thrown UpdateException is kept
        // rather than rethrown, so the completion task can show it.
        if ( upgradeNeeded )
        {
            try
            {
                UpdateInstaller.checkUpgradePossible ( Installation.getDirectory (), ProductInfo.getBuildType () );
            }
            catch ( final UpdateException e )
            {
                upgradeFailure = e;
            }
        }

        // The task chooses the ready or the impossible notice from upgradeFailure.
        ThreadCheck.invokeLater ( new FetchCompletionTask ( this, upgradeFailure, nextVersion, nextBuild, upgradeNeeded, nextBundleName ) );

        // The restart reason is set even when upgradeFailure is non-null.
        application.setRestartReason ( "The downloaded program update should be applied now." );
    }

    @Override
    public void notifyVersionUpgradeRequired ( @NotNull final String nextVersion, @NotNull final String nextBundleName, final int nextBuild )
    {
        // Takes the same path as a finished download, with upgradeNeeded forced to true.
        applyDownloadedUpdate ( nextVersion, nextBundleName, nextBuild, true );
    }

    @Override
    public final void onFetchFailed ( @NotNull final FetchProblem reason, @NotNull final String message, @NotNull final String details )
    {
        ThreadCheck.invokeLater ( () ->
        {
            // The current notice, the start notice or a completion notice, is dismissed first; the
            // field still points at it afterwards.
            if ( currentNotification != null )
            {
                currentNotification.dismiss ( false );
            }

            switch ( reason )
            {
                // These reasons show nothing beyond dismissing the current notice.
                case FETCH_DELAYED:
                case LOCAL_BUILD_IDENTICAL:
                case LOCAL_BUILD_MORE_RECENT:
                {
                    break;
                }
                case INSTALLATION_BROKEN:
                case INSTALLATION_COULD_NOT_BE_UPDATED:
                {
                    // Installation problems get a warning dialog instead of a notification.
                    Dialogs.showWarning ( "scNotificationUpdateCheckHandlerFetchProblem", Titles.getUpdateCheckTitle (), message, details, true, ThreadCheck.getWindowTracker ().getActiveWindow () );
                    break;
                }
                default:
                {
                    // All other reasons share the id "update-fetch-problem".
                    new FetchProblemNotification ( this, "update-fetch-problem", null, message, NotificationLevel.WARNING, null, true, notificationManager, details ).show ();
                    break;
                }
            }
        } );
    }

    // #############
    // Part: Utils

    @NotNull
    final String describeVersion ( @NotNull final String v, final int nextBuild )
    {
        // Adds the build only when v equals the running version: with a current version of "5.0",
        // ("5.0", 123) gives "5.0 (build 123)", and ("5.1", 123) gives "5.1".
        return v + ( Objects.equals ( v, versionInfo.getCurrentVersion () ) ? " (build " + nextBuild + ")" : "" );
    }

    // ################
    // Part: Internals

    private void notifyUpdateAvailable ( @NotNull final String kind, @Nullable final String variant, final String title, @Nullable final String info, @Nullable final String details, @Nullable final String browserUrl, @Nullable final Runnable downloadAction, @Nullable final Integer retryInDays )
    {
        // Every update notice is INFO and dismissible, and its id is "update-check-" plus the
        // kind, e.g. "update-check-major".
        new UpdateAvailableNotification ( this, "update-check-" + kind, variant, title, NotificationLevel.INFO, null, true, notificationManager, info, details, browserUrl, downloadAction, retryInDays ).show ();
    }
}
