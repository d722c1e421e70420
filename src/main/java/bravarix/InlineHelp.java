/*
 * Builds a panel with an optional help link in row 0 and a body in row 1, and returns both as a
 * FilesPanel. Clicking Hide stores false under the key, disposes the link and lays the panel out
 * again.
 */
package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;
import org.jetbrains.annotations.NotNull;

/**
 * A description shown above a view's body until the user hides it; a preference remembers that.
 */
public final class InlineHelp {

    @NotNull
    public static FilesPanel create( @NotNull Composite parent, @NotNull String description, @NotNull String visibleKey, @NotNull Preferences preferences, @NotNull Resources resources ) {
        Composite panel = new Composite( parent, SWT.NONE );
        GridLayout layout = GridLayout.create( panel ).noMargins();
        // The help shows unless the preference was stored as false.
        if( preferences.getBoolean( visibleKey, true ) ) {
            Link help = new Link( panel, SWT.WRAP );
            // Asterisks are stripped from the text, and "Hide" becomes the clickable link.
            help.setText( description.replace( "*", "" ) + " <a>Hide</a>" );
            help.setForeground( resources.color( new Style( "inlinehelp.foreground" ), null ) );
            layout.place( help, 0, 0 );
            ( ( GridData )help.getLayoutData() ).widthHint = 100;
            help.addListener( SWT.Selection, event -> {
                preferences.putBoolean( visibleKey, false );
                help.dispose();
                // Laying out again, including all children, lets the body take the room the link
                // freed.
                panel.layout( true, true );
            } );
        }
        Composite body = new Composite( panel, SWT.NONE );
        // fill() comes before the body is placed, so only the body stretches to the panel's
        // height.
        layout.fill().place( body, 0, 1 );
        return new FilesPanel( panel, body );
    }
}
