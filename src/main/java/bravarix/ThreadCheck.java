/*
 * Routes work onto the SWT user interface thread. It remembers the display seen on that thread,
 * checks that callers are on it, and posts runnables to it either at once or after a delay.
 */
package bravarix;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Work on the SWT user interface thread.
 */
public final class ThreadCheck {

    /**
     * Holds the last display seen from the UI thread; it is volatile because background threads
     * read it through invokeLater.
     */
    private static volatile Display display;

    public static void assertUiThread() {
        // Fails through Preconditions when called off the UI thread; when called on it, it also
        // records the current display for later posts from other threads.
        Preconditions.check( Display.getCurrent() != null, "not on the UI thread" );
        display();
    }

    private static Display display() {
        Display current = Display.getCurrent();
        if( current != null ) {
            display = current;
        }
        // Until some UI-thread call has recorded a display, this falls back to the default
        // display.
        return display != null ? display : Display.getDefault();
    }

    public static void checkThread() {
        assertUiThread();
    }

    public static void invokeLater( Runnable runnable ) {
        Display target = display();
        // A disposed display takes no more work, so the runnable is dropped without notice.
        if( !target.isDisposed() ) {
            target.asyncExec( runnable );
        }
    }

    public static void invokeDelayed( int milliseconds, Runnable runnable ) {
        // timerExec must be called on the UI thread, so the timer is started from a posted
        // runnable, and the delay counts from when that runnable runs.
        invokeLater( () -> Display.getCurrent().timerExec( milliseconds, runnable ) );
    }

    public interface WindowTracker {
        AppWindow getActiveWindow();
    }

    /**
     * Gives the active window, else the first one open; null when none is. Call on the UI thread.
     */
    public static WindowTracker getWindowTracker() {
        return () -> {
            Display display = Display.getDefault();
            Shell shell = display.getActiveShell();
            Shell[] shells = display.getShells();
            return shell != null ? new AppWindow( shell ) : shells.length > 0 ? new AppWindow( shells[0] ) : null;
        };
    }
}
