/*
 * Presents a survey as a notification: the survey text, then a vote link, a remind-later link and
 * a never-show link, joined by the base class separators. Voting is handed to SurveyVotes, and any
 * action id not handled here goes to the base class.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

class SurveyNotification extends Notification
{
    private final String voteAction = createActionId ( "vote" );
    private final String skipAction = createActionId ( "skip" );

    final UpdateCheckHandler owner;
    final Survey survey;

    SurveyNotification ( final UpdateCheckHandler owner, final String id, final String variant, final String title, final NotificationLevel level, final NotificationOptions options, final boolean dismissible, final NotificationManager manager, final Survey survey )
    {
        super ( id, variant, title, level, options, dismissible, manager );

        this.owner = owner;
        this.survey = survey;
    }

    @Override
    public void render ( @NotNull final StyledText styledText )
    {
        styledText.append ( survey.getText () );

        styledText.appendLines ( 2 );
        appendAction ( survey.getVoteLabel (), voteAction, styledText );
        appendSeparator ( styledText );
        appendRemindLaterLink ( styledText );
        appendSeparator ( styledText );
        appendNeverShowLink ( styledText );
    }

    @Override
    public void onAction ( @NotNull final String action )
    {
        if ( action.equals ( voteAction ) )
        {
            // SurveyVotes.vote gets a callback that dismisses with true, while the notice is
            // dismissed with false at once, so it disappears as soon as voting starts.
            SurveyVotes.vote ( survey, owner.host, () -> dismiss ( true ), ThreadCheck.getWindowTracker ().getActiveWindow () );
            dismiss ( false );
        }
        else if ( action.equals ( skipAction ) )
        {
            dismiss ( true );
        }
        else
        {
            super.onAction ( action );
        }
    }

    @Override
    protected void onTimeout ()
    {
        // A survey that times out is put off by one, where update notices without a retry value
        // fall back to seven.
        remindLater ( 1 );
    }
}
