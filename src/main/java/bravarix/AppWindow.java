/*
 * Wraps the shell that the message boxes use as their parent.
 */
package bravarix;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

final class AppWindow
{
    final Shell shell;

    AppWindow ( @NotNull final Shell shell )
    {
        this.shell = shell;
    }
}
