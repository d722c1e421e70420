package bravarix;

import org.eclipse.swt.widgets.Display;

/**
 * Work on the SWT user interface thread.
 */
public final class ThreadCheck {

    private static volatile Display display;

    public static void assertUiThread() {
        Preconditions.check( Display.getCurrent() != null, "not on the UI thread" );
        display = Display.getCurrent();
    }

    public static void checkThread() {
        assertUiThread();
    }

    public static void invokeLater( Runnable runnable ) {
        Display target = display != null ? display : Display.getDefault();
        if( !target.isDisposed() ) {
            target.asyncExec( runnable );
        }
    }

    public static void invokeDelayed( int milliseconds, Runnable runnable ) {
        invokeLater( () -> Display.getCurrent().timerExec( milliseconds, runnable ) );
    }
}
