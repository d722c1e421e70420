package bravarix;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface UpdateCheckListener
{
    boolean isEnabled ();

    boolean isCheckDue ( @NotNull String schedId, @NotNull Date now );

    void notifyNewVersion ( int prevBuild, @NotNull String nextVersion, @Nullable String bundleName, @Nullable String details, @Nullable Runnable downloadAction, @NotNull MoreItem moreItem );

    void notifyMajorUpgrade ( @NotNull String prevMajorVersion, @NotNull String nextVersion, @NotNull String bundleVersion, @NotNull String nextBundleName, @Nullable String details, @NotNull MoreItem moreItem );

    void notifyInfo ( @NotNull String infoId, @NotNull String message, @NotNull String title, @Nullable String details, @NotNull MoreItem moreItem );

    void notifySurvey ( @NotNull Survey survey, @NotNull MoreItem moreItem );

    void startDownload ( @NotNull String nextVersion, int nextBuild );

    void onDownloadProgress ( @NotNull String nextVersion, int downloaded, int total );

    void applyDownloadedUpdate ( @NotNull String nextVersion, @NotNull String nextBundleName, int nextBuild, boolean upgradeNeeded );

    void notifyVersionUpgradeRequired ( @NotNull String nextVersion, @NotNull String nextBundleName, int nextBuild );

    void onFetchFailed ( @NotNull FetchProblem reason, @NotNull String message, @NotNull String details );
}
