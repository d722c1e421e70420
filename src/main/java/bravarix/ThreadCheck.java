package bravarix;

import org.eclipse.swt.widgets.Display;

/**
 * Work on the SWT user interface thread.
 */
public final class ThreadCheck {

    public static void assertUiThread() {
        Preconditions.check( Display.getCurrent() != null, "not on the UI thread" );
    }

    public static void checkThread() {
        assertUiThread();
    }

    public static void invokeLater( Runnable runnable ) {
        Display.getDefault().asyncExec( runnable );
    }

    public static void invokeDelayed( int milliseconds, Runnable runnable ) {
        Display display = Display.getDefault();
        display.asyncExec( () -> display.timerExec( milliseconds, runnable ) );
    }
}
