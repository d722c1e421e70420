/*
 * Holds one survey's id, title, question text and vote-button label as immutable strings, along
 * with the base address that votes are sent to. SurveyVotes reads voteUrl directly.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * A yes/no question of the update server; votes go to voteUrl with "&vote=yes" or "&vote=no".
 */
final class Survey
{
    private final String id;
    private final String title;
    private final String text;
    private final String voteLabel;
    /**
     * Package-visible and used as a prefix: the vote request appends "&vote=" and the answer to
     * it, so it must already carry a query part.
     */
    final String voteUrl;

    Survey ( @NotNull final String id, @NotNull final String title, @NotNull final String text, @NotNull final String voteLabel, @NotNull final String voteUrl )
    {
        this.id = id;
        this.title = title;
        this.text = text;
        this.voteLabel = voteLabel;
        this.voteUrl = voteUrl;
    }

    @NotNull
    String getId ()
    {
        return id;
    }

    @NotNull
    String getTitle ()
    {
        return title;
    }

    @NotNull
    String getText ()
    {
        return text;
    }

    @NotNull
    String getVoteLabel ()
    {
        return voteLabel;
    }
}
