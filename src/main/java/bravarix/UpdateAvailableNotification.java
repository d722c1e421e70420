/*
 * Update-available notice built by UpdateCheckHandler.notifyUpdateAvailable. render lays out
 * optional markup info and optional plain details, then one row of links. Which links appear
 * depends on which of downloadAction, browserUrl and retryInDays are non-null. onAction maps those
 * link ids back to their behaviour and also opens full URLs.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

class UpdateAvailableNotification extends Notification
{
    private final String downloadNowAction = createActionId ( "download-now" );
    private final String openBrowserAction = createActionId ( "open-brower" );

    final String info;
    final String details;
    final String browserUrl;
    final Runnable downloadAction;
    /**
     * Null leaves out the remind-later and never-show links, and onTimeout then falls back to
     * seven.
     */
    final Integer retryInDays;

    final UpdateCheckHandler owner;

    UpdateAvailableNotification ( final UpdateCheckHandler owner, final String id, final String variant, final String title, final NotificationLevel level, final NotificationOptions options, final boolean dismissible, final NotificationManager manager, final String info, final String details, final String browserUrl, final Runnable downloadAction, final Integer retryInDays )
    {
        super ( id, variant, title, level, options, dismissible, manager );

        this.owner = owner;
        this.info = info;
        this.details = details;
        this.browserUrl = browserUrl;
        this.downloadAction = downloadAction;
        this.retryInDays = retryInDays;
    }

    @Override
    public void render ( @NotNull final StyledText styledText )
    {
        if ( info != null )
        {
            MarkupRenderer.appendTo ( info, styledText );
        }

        if ( details != null )
        {
            if ( info != null )
            {
                styledText.appendLines ( 2 );
            }

            styledText.append ( details );
        }

        // The link row gets a blank line above it only when it will hold at least one link.
        if ( ( browserUrl != null ) || ( downloadAction != null ) || ( retryInDays != null ) )
        {
            styledText.appendLines ( 2 );
        }

        // Tracks whether a link is already on the row, so separators fall only between links. For
        // example, a download action plus a retry value gives Download Now, separator,
        // remind-later, separator, never-show, with no leading separator.
        boolean appended = false;

        if ( downloadAction != null )
        {
            styledText.appendLink ( "Download Now", downloadNowAction );
            appended = true;
        }

        if ( browserUrl != null )
        {
            if ( appended )
            {
                appendSeparator ( styledText );
            }

            styledText.appendLink ( "Open Browser", openBrowserAction );
            appended = true;
        }

        if ( retryInDays != null )
        {
            if ( appended )
            {
                appendSeparator ( styledText );
            }

            appendRemindLaterLink ( styledText );
            appendSeparator ( styledText );
            appendNeverShowLink ( styledText );
        }
    }

    @Override
    public void onAction ( @NotNull final String action )
    {
        // The null checks keep an action id from doing anything when its link was never rendered.
        if ( ( downloadAction != null ) && action.equals ( downloadNowAction ) )
        {
            downloadAction.run ();

            // Starts the download, then hands the notice to the base class's scheduleReminder.
            scheduleReminder ();
        }
        else if ( ( browserUrl != null ) && action.equals ( openBrowserAction ) )
        {
            BrowserLauncher.openUrl ( browserUrl );
        }
        else if ( action.contains ( "://" ) )
        {
            // Allow opening a full URL
            BrowserLauncher.openUrl ( action );
        }
        else
        {
            // Any other action id goes to the base class.
            super.onAction ( action );
        }
    }

    @Override
    protected void onTimeout ()
    {
        remindLater ( retryInDays != null ? retryInDays : 7 );
    }
}
