/*
 * Asks one question in a modal OK/Cancel message box on the owner's shell, with a warning icon
 * when warning is set and a question icon otherwise. The message and its details are shown with a
 * blank line between them, and the OK button carries the confirm label.
 */
package bravarix;

import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.jetbrains.annotations.NotNull;

final class ConfirmationDialogModel implements DialogModel
{
    private final String title;
    private final String message;
    private final String details;
    private final String confirmLabel;
    private final boolean warning;
    private final AppWindow owner;

    ConfirmationDialogModel ( @NotNull final String id, @NotNull final String title, @NotNull final String message, @NotNull final String details, @NotNull final String confirmLabel, final boolean warning, @NotNull final AppWindow owner )
    {
        this.title = title;
        this.message = message;
        this.details = details;
        this.confirmLabel = confirmLabel;
        this.warning = warning;
        this.owner = owner;
    }

    @Override
    public boolean open ()
    {
        final MessageBox box = new MessageBox ( owner.shell, ( warning ? SWT.ICON_WARNING : SWT.ICON_QUESTION ) | SWT.OK | SWT.CANCEL );
        box.setText ( title );
        box.setMessage ( message + "\n\n" + details );
        box.setButtonLabels ( Map.of ( SWT.OK, confirmLabel ) );
        // Only OK confirms, so Cancel or closing the box gives false.
        return box.open () == SWT.OK;
    }
}
