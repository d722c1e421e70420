/*
 * Asks a survey's question in a modal Yes/No/Cancel box. Unless it is cancelled, it sends the
 * answer by opening the vote address on the host's background task context. It only reports
 * success back on the UI thread.
 */
package bravarix;

import java.io.IOException;
import java.net.URL;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.jetbrains.annotations.NotNull;

final class SurveyVotes
{
    /**
     * Asks the survey's question and sends the answer; once the server took it, runs onVoted.
     */
    static void vote ( @NotNull final Survey survey, @NotNull final UpdateHost host, @NotNull final Runnable onVoted, @NotNull final AppWindow owner )
    {
        final MessageBox box = new MessageBox ( owner.shell, SWT.ICON_QUESTION | SWT.YES | SWT.NO | SWT.CANCEL );
        box.setText ( survey.getTitle () );
        box.setMessage ( survey.getText () );
        final int answer = box.open ();
        // Cancel sends nothing; YES is sent as yes and any other answer as no.
        if ( answer == SWT.CANCEL )
        {
            return;
        }

        host.getTaskContext ().runInBackground ( () ->
        {
            try
            {
                // Only opening the connection matters; its response is never read, and the
                // connection is closed straight away.
                com.syntevo.common.io.IoUtil.closeQuietly ( HttpConnections.open ( new URL ( survey.voteUrl + "&vote=" + ( answer == SWT.YES ? "yes" : "no" ) ), host.getTimeout (), host.getRequestProperties ( null ) ) );
                // onVoted runs through invokeLater, so it runs on the UI thread and only after the
                // request went through; an IOException is logged and onVoted is skipped.
                ThreadCheck.invokeLater ( onVoted );
            }
            catch ( final IOException e )
            {
                UpdateSupport.getLogger ().warn ( "The vote was not taken: " + e.getMessage () );
            }
        } );
    }
}
