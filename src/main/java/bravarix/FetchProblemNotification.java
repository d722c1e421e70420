/*
 * Warning notice that UpdateCheckHandler.onFetchFailed uses for fetch problems that get no dialog.
 * The problem message becomes its title, and the body is the details text, appended as given.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

class FetchProblemNotification extends Notification
{
    final UpdateCheckHandler owner;
    final String problemDetails;

    FetchProblemNotification ( final UpdateCheckHandler owner, final String id, final String variant, final String title, final NotificationLevel level, final NotificationOptions options, final boolean dismissible, final NotificationManager manager, final String problemDetails )
    {
        super ( id, variant, title, level, options, dismissible, manager );

        this.owner = owner;
        this.problemDetails = problemDetails;
    }

    @Override
    public void render ( @NotNull final StyledText styledText )
    {
        styledText.append ( problemDetails );
    }
}
