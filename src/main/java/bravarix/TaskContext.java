package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * The window that background work belongs to and asks its questions in.
 */
final class TaskContext
{
    final AppWindow window;

    TaskContext ( @NotNull final AppWindow window )
    {
        this.window = window;
    }

    void runInBackground ( @NotNull final Runnable work )
    {
        final Thread thread = new Thread ( work, "background task" );
        thread.setDaemon ( true );
        thread.start ();
    }
}
