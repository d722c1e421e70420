/*
 * Checks two renderers without a window. The modifications renderer writes ~modified, +added and
 * -removed counts, leaving out zeros and colouring each count with its ModificationStats colour.
 * The path renderer dims a path's parent folder, and the change comparator orders a slash before a
 * dash only when its flag is true.
 */
package bravarix;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class FileRenderersTest {

    private static FileChange change( String path, int modified, int added, int removed ) {
        return new FileChange( FsPath.parse( path ), null, ChangeType.MODIFICATION, modified, added, removed );
    }

    @Test
    void modificationsTextAndDarkenedColours() {
        ModificationStats stats = new ModificationStats();
        stats.compute();
        ModificationsRenderer renderer = new ModificationsRenderer( stats );
        StyledText text = new StyledText();
        renderer.renderChange( change( "f", 2, 1, 0 ), text );
        assertEquals( "~2 +1", text.toString() );
        assertEquals( ModificationStats.MODIFIED, text.getRuns().get( 0 ).style.color() );
        // The +1 colour is on run 2, not run 1, so a separate run lies between the two counts.
        assertEquals( ModificationStats.ADDED, text.getRuns().get( 2 ).style.color() );
        text = new StyledText();
        renderer.renderChange( change( "f", 0, 0, 3 ), text );
        assertEquals( "-3", text.toString() );
        assertEquals( ModificationStats.REMOVED, text.getRuns().get( 0 ).style.color() );
        text = new StyledText();
        renderer.renderChange( change( "f", 0, 0, 0 ), text );
        assertEquals( "", text.toString() );
    }

    @Test
    void pathsSortWithTheSlashFirstAndShowTheParentDimmed() {
        FileChange slash = change( "dir/b.txt", 0, 1, 0 );
        FileChange dash = change( "dir-b.txt", 0, 1, 0 );
        // With false the plain character order applies, where '-' sorts before '/', so dir-b.txt
        // comes first.
        assertTrue( new FileRenderer().compareChanges( slash, dash, true ) < 0 );
        assertTrue( new FileRenderer().compareChanges( slash, dash, false ) > 0 );
        StyledText text = new StyledText();
        FileRenderer.renderPath( FsPath.parse( "dir/b.txt" ), text );
        assertEquals( "dir/b.txt", text.toString() );
        assertEquals( "table.auxiliary.foregroundLight", text.getRuns().get( 0 ).style.colorKey() );
        // The dimmed first run covers "dir/", four characters; a path with no folder has a single
        // run.
        assertEquals( 4, text.getRuns().get( 0 ).length );
        text = new StyledText();
        FileRenderer.renderPath( FsPath.parse( "a.txt" ), text );
        assertEquals( 1, text.getRuns().size() );
    }
}
