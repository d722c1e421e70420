/*
 * Scans the markup with one pattern and copies the text between matches unchanged. Each link
 * becomes a link run whose label is the anchor text and whose action is the url, and each br
 * becomes one line break. Text after the last match is appended at the end.
 */
package bravarix;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**
 * Server markup: text with <a href="url">label</a> links, whose action is the url, and <br> breaks.
 */
final class MarkupRenderer
{
    /**
     * Group 1 is null when the br alternative matched; the label is matched lazily, so two links
     * on one line stay separate.
     */
    private static final Pattern TAG = Pattern.compile ( "<a href=\"([^\"]*)\">(.*?)</a>|<br\\s*/?>" );

    static void appendTo ( @NotNull final String markup, @NotNull final StyledText styledText )
    {
        final Matcher matcher = TAG.matcher ( markup );
        int end = 0;
        while ( matcher.find () )
        {
            styledText.append ( markup.substring ( end, matcher.start () ) );
            if ( matcher.group ( 1 ) != null )
            {
                styledText.appendLink ( matcher.group ( 2 ), matcher.group ( 1 ) );
            }
            else
            {
                styledText.appendLines ( 1 );
            }
            end = matcher.end ();
        }
        styledText.append ( markup.substring ( end ) );
    }
}
