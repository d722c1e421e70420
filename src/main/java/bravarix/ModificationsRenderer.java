/*
 * Renders a column summarising each file change's line counts as "~modified +added -removed". Zero
 * counts are left out, each count is coloured from ModificationStats after darkening, and rows
 * sort by case-sensitive path.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

public class ModificationsRenderer extends TableRenderer<FileChange> {

    private final ModificationStats stats;

    public ModificationsRenderer( ModificationStats stats ) {
        super( "Modifications" );
        this.stats = stats;
    }

    @Override
    protected void renderChange( @NotNull FileChange change, @NotNull StyledText text ) {
        int modified = change.modifiedLines();
        if( modified > 0 ) {
            text.append( "~" + modified, new Style( darken( stats.modifiedColor() ) ) );
        }
        int added = change.addedLines();
        if( added > 0 ) {
            // A separator goes in only when something was already written, so 0 modified, 3 added
            // and 2 removed gives "+3 -2".
            if( text.length() > 0 ) {
                text.append( " " );
            }
            text.append( "+" + added, new Style( darken( stats.addedColor() ) ) );
        }
        int removed = change.removedLines();
        if( removed > 0 ) {
            if( text.length() > 0 ) {
                text.append( " " );
            }
            text.append( "-" + removed, new Style( darken( stats.removedColor() ) ) );
        }
    }

    @Override
    public int compareChanges( @NotNull FileChange change1, @NotNull FileChange change2, boolean ascending ) {
        return Comparisons.applyOrder( PathOrder.CASE_SENSITIVE.compare( change1.path(), change2.path() ), ascending );
    }

    /**
     * Moves each channel six times further from 255 and clamps at 0. A channel of 0xf0, which is
     * 15 below 255, becomes 255 - 90 = 165, and any channel below 213 becomes 0.
     */
    private static RgbColor darken( RgbColor color ) {
        int rgb = color.rgb();
        int r = rgb >> 16;
        int g = ( rgb >> 8 ) & 0xff;
        int b = rgb & 0xff;
        int factor = 6;
        r = Math.max( 0, 0xff - factor * ( 0xff - r ) );
        g = Math.max( 0, 0xff - factor * ( 0xff - g ) );
        b = Math.max( 0, 0xff - factor * ( 0xff - b ) );
        return new RgbColor( r, g, b );
    }

}
