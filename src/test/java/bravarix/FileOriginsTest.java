package bravarix;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.stream.Collectors;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.lib.PersonIdent;
import org.eclipse.jgit.revwalk.RevCommit;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class FileOriginsTest {

    private static RevCommit commit( Git git, Path dir, int hour, String content ) throws Exception {
        Files.writeString( dir.resolve( "a.txt" ), content.replace( ' ', '\n' ) + "\n" );
        git.add().addFilepattern( "." ).call();
        PersonIdent ident = new PersonIdent( "T", "t@example.com", new Date( hour * 3_600_000L ), TimeZone.getTimeZone( "UTC" ) );
        return git.commit().setMessage( "c" + hour ).setAuthor( ident ).setCommitter( ident ).call();
    }

    private static String details( FileOrigins.Line line ) {
        StyledText text = new StyledText();
        new LineDetailRenderer().renderDetails( line.annotation(), new RenderContext(), text );
        return text.toString();
    }

    @SuppressWarnings( "unchecked" )
    private static List<FileOrigins.Line> show( FileOrigins model, RevCommit commit, String path ) {
        return model.show( new Commit( commit ), new FileChange( Tree2.parse( path ), null, ChangeType.MODIFICATION, 0, 0, 0 ) ).getItems();
    }

    @Test
    void linesOfTheSelectedFileWithOriginsAndDetails( @TempDir Path dir ) throws Exception {
        try( Git git = Git.init().setDirectory( dir.toFile() ).setInitialBranch( "main" ).call() ) {
            RevCommit c1 = commit( git, dir, 1, "one two three four five six" );
            RevCommit c2 = commit( git, dir, 2, "one two three four five six seven eight" );
            RevCommit c3 = commit( git, dir, 3, "five one two THREE four six seven eight nine" );
            git.checkout().setCreateBranch( true ).setName( "side" ).call();
            RevCommit side = commit( git, dir, 4, "five one two THREE four six seven eight nine shared eleven" );
            git.checkout().setName( "main" ).call();
            RevCommit main = commit( git, dir, 5, "five one two THREE four six seven eight nine shared ten" );
            git.merge().include( side ).call();
            RevCommit merge = commit( git, dir, 6, "five one two THREE four six seven eight nine shared ten eleven" );
            Files.write( dir.resolve( "bin.dat" ), new byte[]{ 1, 0, 2 } );
            RevCommit binary = commit( git, dir, 7, "five" );

            FileOrigins model = new FileOrigins( new Repository( git.getRepository() ) );
            List<List<Commit>> origins = show( model, merge, "a.txt" ).stream().map( line -> line.origins().stream().map( Ancestor::commit ).collect( Collectors.toList() ) ).collect( Collectors.toList() );
            List<RevCommit> expected = List.of( c1, c1, c1, c3, c1, c1, c2, c2, c3, side, main, side );
            for( int line = 0; line < expected.size(); line++ ) {
                assertEquals( line == 9 ? List.of( new Commit( side ), new Commit( main ) ) : List.of( new Commit( expected.get( line ) ) ), origins.get( line ), "line " + line );
            }
            List<FileOrigins.Line> atC3 = show( model, c3, "a.txt" );
            assertEquals( "100.0% similarity for 1 origin line", details( atC3.get( 0 ) ) );
            assertEquals( "Lines have been modified from 1 previous line", details( atC3.get( 3 ) ) );
            assertEquals( "Line has been introduced in this commit", details( atC3.get( 8 ) ) );
            assertEquals( "", details( atC3.get( 1 ) ) );
            assertTrue( show( model, binary, "bin.dat" ).isEmpty() );
        }
    }

}
