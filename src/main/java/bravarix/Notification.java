/*
 * Subclasses render the body with links whose actions come from createActionId, and onAction
 * handles the two built-in links. show() first checks the stored time for key() and then hands the
 * notification to the manager, starting a timer when a timeout is set. dismiss and remindLater
 * remove it through the manager and may store a new time.
 */
package bravarix;

import java.util.concurrent.TimeUnit;
import java.util.prefs.Preferences;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A message in the window's notification area. Never-show and remind-later are remembered per id
 * and variant: until then show() does nothing.
 */
abstract class Notification
{
    /**
     * The values are epoch milliseconds stored under key(); a missing key reads as 0, which is
     * already past, so the notification shows.
     */
    private static final Preferences hiddenUntil = Preferences.userNodeForPackage ( Notification.class );

    final String id;
    final String variant;
    final String title;
    final NotificationLevel level;
    final boolean dismissible;
    private final NotificationManager manager;
    private final String remindLaterAction;
    private final String neverShowAction;
    private int timeout;

    Notification ( @NotNull final String id, @Nullable final String variant, @NotNull final String title, @NotNull final NotificationLevel level, @Nullable final NotificationOptions options, final boolean dismissible, @NotNull final NotificationManager manager )
    {
        this.id = id;
        this.variant = variant;
        this.title = title;
        this.level = level;
        this.dismissible = dismissible;
        this.manager = manager;
        // The ids become "#remind-later" and "#never-show"; actions a subclass makes with
        // createActionId get the same prefix.
        remindLaterAction = createActionId ( "remind-later" );
        neverShowAction = createActionId ( "never-show" );
    }

    public abstract void render ( @NotNull StyledText styledText );

    /**
     * Any other action string is ignored here.
     */
    public void onAction ( @NotNull final String action )
    {
        if ( action.equals ( remindLaterAction ) )
        {
            remindLater ( 1 );
        }
        else if ( action.equals ( neverShowAction ) )
        {
            dismiss ( true );
        }
    }

    protected void onTimeout ()
    {
        dismiss ( false );
    }

    /**
     * Seconds after show() until onTimeout(); 0: none.
     */
    void setTimeout ( final int seconds )
    {
        timeout = seconds;
    }

    public void show ()
    {
        if ( hiddenUntil.getLong ( key (), 0 ) > System.currentTimeMillis () )
        {
            return;
        }

        manager.show ( this );
        if ( timeout > 0 )
        {
            // The delay is in milliseconds, so 30 seconds waits 30000 ms. isShown is checked when
            // the delay ends, so a notification that was dismissed or replaced by one with the
            // same id is not timed out.
            ThreadCheck.invokeDelayed ( timeout * 1000, () ->
            {
                if ( manager.isShown ( this ) )
                {
                    onTimeout ();
                }
            } );
        }
    }

    /**
     * Hides the notification; forever, when permanently.
     */
    public void dismiss ( final boolean permanently )
    {
        manager.dismiss ( this );
        if ( permanently )
        {
            // Long.MAX_VALUE is never below the current time, so show() returns early from then
            // on.
            hiddenUntil.putLong ( key (), Long.MAX_VALUE );
        }
    }

    protected void remindLater ( final int days )
    {
        manager.dismiss ( this );
        // For one day this stores now plus 86,400,000 ms.
        hiddenUntil.putLong ( key (), System.currentTimeMillis () + TimeUnit.DAYS.toMillis ( days ) );
    }

    /**
     * What closing the notification does: here, remind a day later.
     */
    public void scheduleReminder ()
    {
        remindLater ( 1 );
    }

    @NotNull
    String createActionId ( @NotNull final String name )
    {
        return "#" + name;
    }

    void appendSeparator ( @NotNull final StyledText styledText )
    {
        styledText.append ( "\u00A0|\u00A0" );
    }

    void appendRemindLaterLink ( @NotNull final StyledText styledText )
    {
        styledText.appendLink ( "Remind Later", remindLaterAction );
    }

    void appendNeverShowLink ( @NotNull final StyledText styledText )
    {
        styledText.appendLink ( "Never Show Again", neverShowAction );
    }

    void appendAction ( @NotNull final String label, @NotNull final String actionId, @NotNull final StyledText styledText )
    {
        styledText.appendLink ( label, actionId );
    }

    @NotNull
    private String key ()
    {
        // A null variant gives "notification.<id>" and otherwise "notification.<id>/<variant>".
        // Variants are therefore hidden separately, while the manager replaces notifications by id
        // alone.
        return "notification." + id + ( variant != null ? "/" + variant : "" );
    }
}
