/*
 * Drives the main window over a three-commit repository to check the Files view. Selecting a log
 * row first shows an in-progress title, then the changed files of that commit with type, old path
 * and line counts. Selecting a file fills the file view's lines, and selecting another row clears
 * the file selection and the lines.
 */
package bravarix;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class CommitFilesViewTest {

    @Test
    void filesOfTheSelectedCommit( @TempDir Path dir ) throws Exception {
        try( WindowFixture window = new WindowFixture( dir ) ) {
            window.commit( "A", 1, "init", "dir/b.txt", "1\n2\n3\n", "c.txt", "c\n", "d.txt", "the quick brown fox\njumps over the lazy dog\n" );
            // A null content deletes a file, so this commit adds a.txt, edits dir/b.txt, deletes
            // c.txt and replaces d.txt with e.txt of the same text, which is reported as a rename
            // from /d.txt.
            RevCommit changed = window.commit( "A", 2, "change", "a.txt", "a\n", "dir/b.txt", "1\nTWO\nTHREE\n4\n", "c.txt", null,
                "d.txt", null, "e.txt", "the quick brown fox\njumps over the lazy dog\n" );
            window.commit( "A", 3, "again", "dir/b.txt", "1\n2\n3\n4\n5\n" );
            Main main = window.open( null );
            Group section = WindowFixture.find( main.filesArea, Group.class );
            Table files = WindowFixture.find( main.filesArea, Table.class );
            Table lines = WindowFixture.find( main.fileArea, Table.class );

            // Row 1 is the middle commit, since the title then names that commit's id.
            window.selectRow( 1 );
            assertEquals( "Files (in progress)", section.getText() );
            window.waitFor( () -> section.getText().equals( "Files changed in commit " + changed.abbreviate( 7 ).name() ) );
            List<String> rows = new ArrayList<>();
            for( TableItem item : files.getItems() ) {
                FileChange change = ( FileChange )item.getData();
                rows.add( change + " " + change.type() + " " + change.oldPath() + " ~" + change.modifiedLines() + " +" + change.addedLines() + " -" + change.removedLines() );
            }
            // dir/b.txt counts 2 modified lines (2 and 3 became TWO and THREE) and 1 added line
            // (4).
            assertEquals( List.of( "a.txt ADDITION null ~0 +1 -0", "c.txt REMOVAL null ~0 +0 -1", "dir/b.txt MODIFICATION null ~2 +1 -0", "e.txt RENAME /d.txt ~0 +0 -0" ), rows );

            WindowFixture.select( files, 2 );
            assertEquals( "TWO", lines.getItem( 1 ).getText( 2 ) );

            window.selectRow( 0 );
            window.waitFor( () -> section.getText().startsWith( "Files changed" ) );
            assertEquals( -1, files.getSelectionIndex() );
            assertEquals( 0, lines.getItemCount() );
            WindowFixture.select( files, 0 );
            assertEquals( "5", lines.getItem( 4 ).getText( 2 ) );
        }
    }
}
