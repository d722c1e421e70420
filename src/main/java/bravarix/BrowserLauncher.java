/*
 * Opens a URL with the platform's default program, and only logs a warning when no program could
 * be launched.
 */
package bravarix;

import org.eclipse.swt.program.Program;
import org.jetbrains.annotations.NotNull;

final class BrowserLauncher
{
    static void openUrl ( @NotNull final String url )
    {
        if ( !Program.launch ( url ) )
        {
            UpdateSupport.getLogger ().warn ( "No program opened " + url );
        }
    }
}
