/*
 * Builds a history of one file on main and on a side branch merged back, then checks the file
 * view. The origin column of each line names the commits that brought it in, and the details pane
 * describes the origin of a selected line. A binary file shows no lines at all.
 */
package bravarix;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Table;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class FileOriginsTest {

    /**
     * Each word of content becomes one line of a.txt, so "one two" commits "one\ntwo\n"; it
     * returns the commit's seven-character abbreviated id.
     */
    private static String commit( WindowFixture window, int day, String content ) throws Exception {
        return window.commit( "T", day, "c" + day, "a.txt", content.replace( ' ', '\n' ) + "\n" ).abbreviate( 7 ).name();
    }

    /** Selects the log's row and the Files view's row; gives the file view's lines. */
    private static Table showFile( WindowFixture window, int row, int file ) {
        Group section = WindowFixture.find( window.main.filesArea, Group.class );
        window.selectRow( row );
        window.waitFor( () -> section.getText().startsWith( "Files changed" ) );
        WindowFixture.select( WindowFixture.find( window.main.filesArea, Table.class ), file );
        return WindowFixture.find( window.main.fileArea, Table.class );
    }

    @Test
    void linesOfTheSelectedFileWithOriginsAndDetails( @TempDir Path dir ) throws Exception {
        try( WindowFixture window = new WindowFixture( dir ) ) {
            String c1 = commit( window, 1, "one two three four five six" );
            String c2 = commit( window, 2, "one two three four five six seven eight" );
            String c3 = commit( window, 3, "five one two THREE four six seven eight nine" );
            window.git.checkout().setCreateBranch( true ).setName( "side" ).call();
            String side = commit( window, 4, "five one two THREE four six seven eight nine shared eleven" );
            window.git.checkout().setName( "main" ).call();
            String main = commit( window, 5, "five one two THREE four six seven eight nine shared ten" );
            // The merge is left uncommitted, so the next commit call records it with both parents.
            window.git.merge().include( window.git.getRepository().resolve( "side" ) ).setCommit( false ).call();
            commit( window, 6, "five one two THREE four six seven eight nine shared ten eleven" );
            window.commit( "T", 7, "binary", "bin.dat", "\1\0\2" );
            window.open( null );

            Table lines = showFile( window, 1, 0 );
            List<String> origins = new ArrayList<>();
            for( int line = 0; line < lines.getItemCount(); line++ ) {
                origins.add( lines.getItem( line ).getText( 1 ) );
            }
            // "shared" was added on both branches and lists side and main; "ten" comes from main
            // only and "eleven" from side only.
            assertEquals( List.of( c1, c1, c1, c3, c1, c1, c2, c2, c3, side + " " + main, main, side ), origins );

            lines = showFile( window, 4, 0 );
            StyledText details = WindowFixture.find( window.main.fileArea, StyledText.class );
            String[] expected = { "100.0% similarity for 1 origin line", "", null, "Lines have been modified from 1 previous line", null, null, null, null,
                "Line has been introduced in this commit" };
            for( int line = 0; line < expected.length; line++ ) {
                if( expected[ line ] != null ) {
                    WindowFixture.select( lines, line );
                    assertEquals( expected[ line ], details.getText(), "line " + line );
                }
            }
            // Row 0 is the binary commit, whose bin.dat gets no lines.
            assertEquals( 0, showFile( window, 0, 0 ).getItemCount() );
        }
    }
}
