/*
 * Shows modal information, error and warning message boxes on a parent window's shell. The three
 * public methods differ only in their icon. Each one passes the details on only when showDetails
 * is set, and show appends them after a blank line only when they are not empty.
 */
package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class Dialogs
{
    static void showInfo ( @NotNull final String id, @NotNull final String title, @NotNull final String message, @Nullable final String details, final boolean showDetails, @NotNull final AppWindow parent )
    {
        show ( SWT.ICON_INFORMATION, title, message, showDetails ? details : null, parent );
    }

    static void showError ( @NotNull final String id, @NotNull final String title, @NotNull final String message, @Nullable final String details, final boolean showDetails, @NotNull final AppWindow parent )
    {
        show ( SWT.ICON_ERROR, title, message, showDetails ? details : null, parent );
    }

    static void showWarning ( @NotNull final String id, @NotNull final String title, @NotNull final String message, @Nullable final String details, final boolean showDetails, @NotNull final AppWindow parent )
    {
        show ( SWT.ICON_WARNING, title, message, showDetails ? details : null, parent );
    }

    private static void show ( final int icon, @NotNull final String title, @NotNull final String message, @Nullable final String details, @NotNull final AppWindow parent )
    {
        final MessageBox box = new MessageBox ( parent.shell, icon | SWT.OK );
        box.setText ( title );
        box.setMessage ( details != null && !details.isEmpty () ? message + "\n\n" + details : message );
        // Blocks until the user closes the box, and the answer is not used.
        box.open ();
    }
}
