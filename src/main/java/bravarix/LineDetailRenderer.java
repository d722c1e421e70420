/*
 * Writes the detail text for a LineAnnotation and never supplies an icon. A blame from the change
 * entry wins first, then the omitted-origin path, then the message, then the move kind; when none
 * of these is set, nothing is written. Blame text covers four cases: similarity matches, lines
 * created in the commit, added or moved lines, and modifications of earlier lines.
 */
package bravarix;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LineDetailRenderer extends LineRenderer<LineAnnotation> {

    /**
     * English symbols keep the decimal separator a dot whatever the default locale, so a
     * similarity of 0.875 prints as "87.5%".
     */
    private static final DecimalFormat oneDecimal = new DecimalFormat( "0.0", DecimalFormatSymbols.getInstance( Locale.ENGLISH ) );
    private static final Style darkStyle = new Style( "table.auxiliary.foregroundDark" );
    private static final Style plainStyle = new Style( RgbColor.NEUTRAL );

    @Override
    @Nullable
    public Icon iconFor( @NotNull LineAnnotation annotation, @NotNull RenderContext context ) {
        return null;
    }

    @Override
    public void renderDetails( @NotNull LineAnnotation annotation, @NotNull RenderContext context, @NotNull StyledText text ) {
        ChangeBlame changeEntry = annotation.getChange();
        // The blame comes through the change entry. An entry that holds only an origin gives a
        // null blame here, and the checks fall through to the annotation's own origin.
        Blame blame = changeEntry == null ? null : changeEntry.getBlame();
        RepoPath origin = annotation.getOrigin();
        String message = annotation.getMessage();
        MoveKind kind = annotation.getKind();
        if( blame != null ) {
            LineRange range = blame.range();
            LineRange sourceRange = blame.sourceRange();
            if( blame.similarity() != null ) {
                text.append( oneDecimal.format( 100 * blame.similarity().doubleValue() ) + "%" );
                // Both ends shift by one, so the count is still end - start + 1; a range of 4..6
                // gives 3 origin lines.
                int begin = range.start() + 1;
                int end = range.end() + 1;
                text.append( " similarity for ", darkStyle );
                int count = end - begin + 1;
                text.append( String.valueOf( count ) );
                text.append( " origin ", darkStyle );
                text.append( count > 1 ? "lines" : "line", darkStyle );
                FsPath file = range.file();
                FsPath sourceFile = sourceRange.file();
                // The source file is named only when the lines came from a different file than the
                // one shown.
                if( !Objects.equals( file, sourceFile ) ) {
                    text.append( " of ", darkStyle );
                    FileRenderer.renderPath( sourceFile, text );
                }
            } else {
                int begin = range.start();
                int end = range.end();
                if( blame.kind() == OriginKind.CREATION ) {
                    // Singular or plural is chosen from the inclusive count, so a range of 7..7
                    // reads "Line has".
                    text.append( end - begin + 1 > 1 ? "Lines have" : "Line has", darkStyle );
                    text.append( " been introduced in this commit", darkStyle );
                } else if( begin > end || blame.isMoved() ) {
                    text.append( "Lines have been added" );
                } else {
                    text.append( "Lines have been modified" );
                    text.append( " from ", darkStyle );
                    // Inclusive size of the source range; for example, 10..12 reports 3 previous
                    // lines.
                    int deletedCount = sourceRange.end() - sourceRange.start() + 1;
                    text.append( String.valueOf( deletedCount ) );
                    text.append( " previous ", darkStyle );
                    text.append( deletedCount > 1 ? "lines" : "line", darkStyle );
                }
            }
        } else if( origin != null ) {
            // Shows the tree path without its root followed by the path string, in the style for
            // omitted entries.
            text.append( "Origins from '" + origin.getTree().getPathWithoutRoot() + "' omitted: " + origin.getPath(), Styles.OMITTED );
        } else if( message != null ) {
            text.append( message, plainStyle );
        } else if( kind == MoveKind.SIMILARITY ) {
            text.appendBold( "Moved" );
            text.append( " over from somewhere else", darkStyle );
        } else if( kind == MoveKind.IN_PLACE ) {
            text.appendBold( "Changed in-place" );
            text.append( ", as 'git diff' sees it", darkStyle );
        } else if( kind == MoveKind.CREATION ) {
            text.appendBold( "Appeared here" );
            text.append( " for the first time", darkStyle );
        }
    }

}
