package bravarix;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class CommitFilesViewTest {

    @TempDir
    Path dir;

    @Test
    void filesOfTheSelectedCommit() throws Exception {
        Git git = Git.init().setDirectory( dir.toFile() ).call();
        write( "dir/b.txt", "1\n2\n3\n" );
        write( "c.txt", "c\n" );
        write( "d.txt", "the quick brown fox\njumps over the lazy dog\n" );
        git.add().addFilepattern( "." ).call();
        git.commit().setMessage( "init" ).call();
        write( "a.txt", "a\n" );
        write( "dir/b.txt", "1\nTWO\nTHREE\n4\n" );
        Files.move( dir.resolve( "d.txt" ), dir.resolve( "e.txt" ) );
        git.rm().addFilepattern( "c.txt" ).addFilepattern( "d.txt" ).call();
        git.add().addFilepattern( "." ).call();
        RevCommit changed = git.commit().setMessage( "change" ).call();
        RevCommit empty = git.commit().setMessage( "empty" ).call();

        Display display = new Display();
        try {
            CommitModel model = new CommitModel( git.getRepository() );
            CommitFilesView view = new CommitFilesView( model, new Messages(), new Preferences( "bravarix-test" ), new Resources() );
            Control control = view.createControl( new Shell( display ) );
            model.addListener( () -> view.update( model ) );
            view.update( model );
            Group section = ( Group )( ( Composite )control ).getChildren()[ 0 ];
            Table table = find( control );

            model.requestCommit( new Commit( changed ) );
            assertEquals( "Files (in progress)", section.getText() );
            await( display, model );
            assertEquals( "Files changed in commit " + changed.abbreviate( 7 ).name(), section.getText() );
            List<String> rows = new ArrayList<>();
            for( TableItem item : table.getItems() ) {
                FileChange change = ( FileChange )item.getData();
                rows.add( change + " " + change.type() + " " + change.oldPath() + " ~" + change.modifiedLines() + " +" + change.addedLines() + " -" + change.removedLines() );
            }
            assertEquals( List.of( "a.txt ADDITION null ~0 +1 -0", "c.txt REMOVAL null ~0 +0 -1", "dir/b.txt MODIFICATION null ~2 +1 -0", "e.txt RENAME /d.txt ~0 +0 -0" ), rows );

            table.setSelection( 2 );
            table.notifyListeners( SWT.Selection, new Event() );
            assertEquals( table.getItem( 2 ).getData(), model.selectedChange() );

            TableItem first = table.getItem( 0 );
            table.setSelection( 0 );
            view.update( model );
            assertSame( first, table.getItem( 0 ) );
            assertEquals( 0, table.getSelectionIndex() );

            model.requestCommit( new Commit( empty ) );
            await( display, model );
            assertEquals( 0, table.getItemCount() );
            assertNull( model.selectedChange() );
        } finally {
            display.dispose();
            git.close();
        }
    }

    private void write( String path, String content ) throws Exception {
        Files.createDirectories( dir.resolve( path ).getParent() );
        Files.writeString( dir.resolve( path ), content );
    }

    private static void await( Display display, CommitModel model ) throws InterruptedException {
        long end = System.nanoTime() + 10_000_000_000L;
        while( !model.displayedCommitId().equals( model.requestedCommitId() ) && System.nanoTime() < end ) {
            if( !display.readAndDispatch() ) {
                Thread.sleep( 5 );
            }
        }
    }

    private static Table find( Control control ) {
        if( control instanceof Composite && !( control instanceof Table ) ) {
            for( Control child : ( ( Composite )control ).getChildren() ) {
                Table table = find( child );
                if( table != null ) {
                    return table;
                }
            }
        }
        return control instanceof Table ? ( Table )control : null;
    }
}
