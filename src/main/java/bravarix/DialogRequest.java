package bravarix;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * A question asked from any thread in a dialog on the UI thread.
 */
abstract class DialogRequest
{
    @NotNull
    protected abstract DialogModel createDialog ();

    boolean ask ()
    {
        final boolean[] confirmed = new boolean[1];
        Display.getDefault ().syncExec ( () -> confirmed[0] = createDialog ().open () );
        return confirmed[0];
    }
}
