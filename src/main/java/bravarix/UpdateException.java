/*
 * Update failure that carries a summary for diagnostics, details for the user, and two flags:
 * whether handlers treat it as recoverable and whether to offer a changelog. Because it extends
 * IOException, methods declaring IOException can throw it.
 */
package bravarix;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class UpdateException extends IOException implements DiagnosticsProvider
{
    private final String details;
    private final String summary;
    private final boolean recoverable;
    private final boolean showChangelog;

    public UpdateException ( @NotNull final String message, @NotNull final String summary, @NotNull final String details, @Nullable final Throwable cause, final boolean recoverable, final boolean showChangelog )
    {
        super ( message, cause );

        this.details = details;
        this.summary = summary;
        this.recoverable = recoverable;
        this.showChangelog = showChangelog;
    }

    @Override
    public String getDiagnostics ()
    {
        // Joins the summary with the build, e.g. "update-cancelled; build=" followed by
        // UpdateSupport.getBuild().
        return summary + "; build=" + UpdateSupport.getBuild ();
    }

    public boolean isRecoverable ()
    {
        return recoverable;
    }

    @NotNull
    public String getDetails ()
    {
        return details;
    }

    public boolean isShowChangelog ()
    {
        return showChangelog;
    }

    public String describe ()
    {
        // Gives message and details on one line, joined by " Details: ".
        return getMessage () + " Details: " + details;
    }
}
