/*
 * show() builds a bordered box for a notification with a bold title coloured by its level, an
 * optional × link, and a Link body. The body is made from the StyledText that the notification
 * renders. Boxes are kept by id, and each box stores its notification as data so isShown can tell
 * whether that notification is the current one. Every change relays out the whole shell.
 */
package bravarix;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.jetbrains.annotations.NotNull;

/**
 * Shows notifications, one under the other, in the area the window gives; a notification replaces
 * the shown one with its id. The area takes no room while it is empty.
 */
public final class NotificationManager
{
    final Composite area;
    /**
     * Maps a notification id to its box, and holds at most one box for each id.
     */
    private final Map<String, Composite> shown = new HashMap<> ();

    public NotificationManager ( @NotNull final Composite area )
    {
        this.area = area;
        area.setLayout ( new GridLayout () );
        relayout ();
    }

    void show ( @NotNull final Notification notification )
    {
        // Showing an id again disposes the old box first, and the new box is added at the end of
        // the area.
        final Composite old = shown.get ( notification.id );
        if ( old != null )
        {
            old.dispose ();
        }

        final Composite box = new Composite ( area, SWT.BORDER );
        box.setData ( notification );
        box.setLayout ( new GridLayout ( 2, false ) );
        box.setLayoutData ( new GridData ( SWT.FILL, SWT.BEGINNING, true, false ) );

        final Label title = new Label ( box, SWT.NONE );
        // A Label treats & as a mnemonic marker; doubling it shows the character literally.
        title.setText ( notification.title.replace ( "&", "&&" ) );
        title.setForeground ( area.getDisplay ().getSystemColor ( notification.level.color ) );
        final FontData data = title.getFont ().getFontData ()[0];
        // The bold font comes from the label's first font data and is disposed together with the
        // title, since SWT fonts must be freed explicitly.
        final Font bold = new Font ( area.getDisplay (), data.getName (), data.getHeight (), SWT.BOLD );
        title.setFont ( bold );
        title.addListener ( SWT.Dispose, e -> bold.dispose () );
        title.setLayoutData ( new GridData ( SWT.FILL, SWT.CENTER, true, false ) );

        final Link close = new Link ( box, SWT.NONE );
        close.setText ( notification.dismissible ? "<a>\u00D7</a>" : "" );
        // The × calls scheduleReminder, which in the base class hides the notification for one
        // day.
        close.addListener ( SWT.Selection, e -> notification.scheduleReminder () );

        final StyledText text = new StyledText ();
        notification.render ( text );
        final StringBuilder markup = new StringBuilder ();
        // Each run's text, with & doubled, is wrapped in an anchor when the run has an action. For
        // example, "Remind Later" with action "#remind-later" becomes <a
        // href="#remind-later">Remind Later</a>.
        for ( final StyledText.Run run : text.getRuns () )
        {
            final String part = text.toString ().substring ( run.start, run.start + run.length ).replace ( "&", "&&" );
            final String action = text.getLinkAction ( run );
            markup.append ( action != null ? "<a href=\"" + action + "\">" + part + "</a>" : part );
        }
        final Link body = new Link ( box, SWT.WRAP );
        body.setText ( markup.toString () );
        // For a Link selection, e.text is the href of the clicked anchor, so onAction receives the
        // action id.
        body.addListener ( SWT.Selection, e -> notification.onAction ( e.text ) );
        final GridData bodyData = new GridData ( SWT.FILL, SWT.BEGINNING, true, false, 2, 1 );
        bodyData.widthHint = 560;
        body.setLayoutData ( bodyData );

        shown.put ( notification.id, box );
        relayout ();
    }

    void dismiss ( @NotNull final Notification notification )
    {
        // A notification whose box was replaced by a newer one with the same id is not found,
        // which leaves the newer box in place.
        if ( isShown ( notification ) )
        {
            shown.remove ( notification.id ).dispose ();
            relayout ();
        }
    }

    boolean isShown ( @NotNull final Notification notification )
    {
        final Composite box = shown.get ( notification.id );
        return box != null && box.getData () == notification;
    }

    private void relayout ()
    {
        // When the area is empty it is excluded from the grid and hidden, so it leaves no gap. The
        // exclusion applies only when its layout data is GridData.
        if ( area.getLayoutData () instanceof GridData )
        {
            ( ( GridData ) area.getLayoutData () ).exclude = shown.isEmpty ();
        }
        area.setVisible ( !shown.isEmpty () );
        // The whole shell is laid out again, because the area's size change affects the sash above
        // it.
        area.getShell ().layout ( true, true );
    }
}
