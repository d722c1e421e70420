/*
 * Checks origin bookkeeping without a window. OriginSet entries tie an ancestor to a source and an
 * int, merge combines two sets under a cap and a preference for older or younger ancestors, and
 * LineMapper maps line indexes from a branch's text into a merged text with the help of a base.
 */
package bravarix;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.eclipse.jgit.revwalk.RevCommit;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class OriginRulesTest {

    private static Ancestor ancestor( int time ) {
        // The author and committer time is the given second, so a larger time gives a younger
        // ancestor.
        String raw = "tree 4b825dc642cb6eb9a060e54bf8d69288fbee4904\nauthor A <a@b> " + time + " +0000\ncommitter A <a@b> " + time + " +0000\n\nm\n";
        return Ancestor.fromCommit( new Commit( RevCommit.parse( raw.getBytes( StandardCharsets.UTF_8 ) ) ) );
    }

    @Test
    void sameSourceCollapsesByPreference() {
        Store store = new Store();
        Source source = store.newSource();
        Object older = OriginSet.createEntry( ancestor( 1 ), source, 0 );
        Object younger = OriginSet.createEntry( ancestor( 2 ), source, 4 );
        // Two entries of one source collapse to one: preferOlder keeps the time-1 entry and
        // preferYounger the time-2 one, in either argument order.
        assertSame( older, OriginSet.merge( younger, older, 5, MergePreference.preferOlder ) );
        assertSame( younger, OriginSet.merge( older, younger, 5, MergePreference.preferYounger ) );
        Object other = OriginSet.createEntry( ancestor( 0 ), store.newSource(), 0 );
        // Entries of different sources are kept side by side.
        assertEquals( 2, OriginSet.origins( OriginSet.merge( younger, other, 5, MergePreference.preferOlder ) ).size() );
    }

    @Test
    void capTruncatesTheLatestAndDedupesAcrossSources() {
        Store store = new Store();
        Source shared = store.newSource();
        Ancestor a1 = ancestor( 1 ), a2 = ancestor( 2 ), a3 = ancestor( 3 ), a4 = ancestor( 4 ), a5 = ancestor( 5 );
        Object left = OriginSet.merge( OriginSet.createEntry( a4, store.newSource(), 0 ), OriginSet.createEntry( a2, shared, 0 ), 9, MergePreference.preferOlder );
        Object right = OriginSet.merge( OriginSet.createEntry( a3, shared, 1 ), OriginSet.createEntry( a1, store.newSource(), 0 ), 9, MergePreference.preferOlder );
        // left holds a4 and a2, right a3 and a1; a2 and a3 share a source, so preferYounger keeps
        // a3 and preferOlder a2, each giving three origins oldest first.
        Object both = OriginSet.merge( left, right, 9, MergePreference.preferYounger );
        assertEquals( List.of( a1, a3, a4 ), OriginSet.origins( both ) );
        assertFalse( OriginSet.isTruncated( both ) );
        assertEquals( List.of( a1, a2, a4 ), OriginSet.origins( OriginSet.merge( left, right, 9, MergePreference.preferOlder ) ) );

        // With a cap of 3, the fourth origin a5, the youngest, is dropped and the set is marked
        // truncated.
        Object capped = OriginSet.merge( both, OriginSet.createEntry( a5, null, 0 ), 3, MergePreference.preferOlder );
        assertEquals( List.of( a1, a3, a4 ), OriginSet.origins( capped ) );
        assertTrue( OriginSet.isTruncated( capped ) );
    }

    @Test
    void lineMapperCarriesBranchLinesThroughTheBase() throws IOException {
        Blob base = new Blob( "a\nb\nc\n".getBytes( StandardCharsets.UTF_8 ) );
        Blob branch = new Blob( "a\nb\nX\nc\n".getBytes( StandardCharsets.UTF_8 ) );
        Blob merged = new Blob( "a\nY\nb\nX\nZ\nc\n".getBytes( StandardCharsets.UTF_8 ) );
        LineMapper mapper = LineMapper.create( branch, merged, base );
        assertEquals( 3, mapper.mapLine( 2 ) );
        assertNull( mapper.mapLine( 0 ) );
        // Without a base, X maps to index 2 of "a b X"; a binary merged blob gives no mapper at
        // all.
        assertEquals( 2, LineMapper.create( branch, new Blob( "a\nb\nX\n".getBytes( StandardCharsets.UTF_8 ) ), null ).mapLine( 2 ) );
        assertNull( LineMapper.create( branch, new Blob( new byte[]{ 1, 0, 2 } ), base ) );
    }

}
