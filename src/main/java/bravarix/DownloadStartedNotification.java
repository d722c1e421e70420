/*
 * Shows the notice that a download has begun; UpdateCheckHandler.startDownload creates it with a
 * timeout of five and makes it the current notice. The body is fixed text saying a second notice
 * follows the download.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

class DownloadStartedNotification extends Notification
{
    final UpdateCheckHandler owner;

    DownloadStartedNotification ( final UpdateCheckHandler owner, final String id, final String variant, final String title, final NotificationLevel level, final NotificationOptions options, final boolean dismissible, final NotificationManager manager )
    {
        super ( id, variant, title, level, options, dismissible, manager );

        this.owner = owner;
    }

    @Override
    public void render ( @NotNull final StyledText styledText )
    {
        styledText.append ( "After the new version has been downloaded successfully, you will be notified again." );
    }
}
