/*
 * Opens a child shell of the owner that shows the title and, if cancellable, a Cancel button, then
 * runs the work through context.runInBackground. The work reports lines through protocol, which
 * logs each line and puts it in the label on the UI thread, and it polls the cancelled flag. When
 * the work returns, the shell is disposed on the UI thread and the returned continuation, if not
 * null, runs there with the owner.
 */
package bravarix;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Runs work in the background while a window shows its protocol, then runs the continuation the
 * work returned (if any) with the owner window.
 */
final class ModalWorker
{
    interface Work
    {
        @Nullable
        Consumer<AppWindow> run ( @NotNull Consumer<String> protocol, @NotNull BooleanSupplier cancelled );
    }

    /**
     * This creates SWT widgets, so it must be called on the display's thread.
     */
    static void run ( @NotNull final Work work, @NotNull final TaskContext context, @NotNull final String title, final boolean cancellable, final boolean modal, @NotNull final AppWindow owner )
    {
        final Shell shell = new Shell ( owner.shell, SWT.TITLE | SWT.BORDER | ( modal ? SWT.APPLICATION_MODAL : SWT.MODELESS ) );
        shell.setText ( title );
        shell.setLayout ( new GridLayout () );
        final Label label = new Label ( shell, SWT.WRAP );
        label.setText ( title + " \u2026" );
        final GridData labelData = new GridData ( SWT.FILL, SWT.FILL, true, true );
        labelData.widthHint = 480;
        label.setLayoutData ( labelData );
        // Cancel only sets this flag; the work sees it through cancelled and has to stop by
        // itself, and without the button the flag stays false.
        final AtomicBoolean cancelled = new AtomicBoolean ();
        if ( cancellable )
        {
            final Button cancel = new Button ( shell, SWT.PUSH );
            cancel.setText ( "Cancel" );
            cancel.addListener ( SWT.Selection, e -> cancelled.set ( true ) );
        }
        shell.pack ();
        shell.open ();

        final Consumer<String> protocol = line ->
        {
            UpdateSupport.getLogger ().info ( line );
            shell.getDisplay ().asyncExec ( () ->
            {
                // A line can arrive after the shell has been disposed, and it is then only logged.
                if ( !label.isDisposed () )
                {
                    label.setText ( line );
                    shell.pack ();
                }
            } );
        };
        context.runInBackground ( () ->
        {
            final Consumer<AppWindow> next = work.run ( protocol, cancelled::get );
            shell.getDisplay ().asyncExec ( () ->
            {
                // The progress shell is disposed before the continuation runs, so the continuation
                // starts with only the owner window open.
                shell.dispose ();
                if ( next != null )
                {
                    next.accept ( owner );
                }
            } );
        } );
    }
}
