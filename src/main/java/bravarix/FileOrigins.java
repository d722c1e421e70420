/*
 * Works out, for one file at one commit, which commits each line came from, and how that commit
 * changed the line. show builds a VersionedEntry of Line rows and caches it until the owner or
 * commit changes. To build the rows, lines walks the file's history with a JGit RevWalk, oldest
 * first, and makes a Version for each commit. A Version's line origins are copied from its first
 * parent, moved lines are credited as the preference decides, lines merged in from other parents
 * are added, and what remains is new. The shown commit is then diffed against its first parent to
 * annotate the lines it changed.
 */
package bravarix;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevSort;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.treewalk.filter.AndTreeFilter;
import org.eclipse.jgit.treewalk.filter.PathFilterGroup;
import org.eclipse.jgit.treewalk.filter.TreeFilter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The model of the file view: the lines of a file at a commit, each with its origin commits, found
 * by walking the file's history, and with what the commit did to it.
 */
public final class FileOrigins {

    /**
     * The cap on origins kept per line when sets are merged, read once from the system property
     * blame.maxOrigins with a default of 5.
     */
    private static final int maxOrigins = Integer.getInteger( "blame.maxOrigins", 5 );
    /**
     * Read by enum name from blame.mergePreference; an unknown name makes valueOf throw, so the
     * class fails to initialize.
     */
    private static final MergePreference preference = MergePreference.valueOf( System.getProperty( "blame.mergePreference", MergePreference.preferOlder.name() ) );

    /**
     * A row of the view; origin is a line's value for OriginSet.
     */
    public record Line( @NotNull String text, @Nullable Object origin, @NotNull LineAnnotation annotation ) {

        @NotNull
        public Collection<Ancestor> origins() {
            return OriginSet.origins( origin );
        }

    }

    /**
     * The file at one walked commit: lines and origins are index-aligned, one origin value for
     * each line.
     */
    private record Version( @NotNull Blob blob, @NotNull LineList lines, @NotNull Object[] origins ) {
    }

    private final Repository repository;
    /**
     * The cached result of show; it is reused while owner and commit match, so any state set on
     * it, such as a selected blame, survives repeated calls.
     */
    @Nullable private VersionedEntry entry;

    public FileOrigins( @NotNull Repository repository ) {
        this.repository = repository;
    }

    /**
     * The entry holds the lines (Line) of the changed file at the commit; it stays the same while
     * commit and change do.
     */
    @NotNull
    public VersionedEntry show( @NotNull Commit commit, @NotNull FileChange change ) {
        Owner owner = new Owner( repository, change );
        // Rebuilds only when nothing is cached yet or when the owner or the commit differs by
        // equals.
        if( entry == null || !entry.getOwner().equals( owner ) || !entry.getRef().equals( commit ) ) {
            List<Line> lines;
            try {
                lines = lines( commit, change );
            } catch( IOException e ) {
                // A read failure becomes a single row that holds the message, so the caller still
                // gets an entry; it is cached like any other.
                String message = "Line origins could not be read: " + e.getMessage();
                lines = List.of( new Line( message, null, LineAnnotation.ofMessage( message ) ) );
            }
            entry = new VersionedEntry( owner, commit, lines );
        }
        return entry;
    }

    @NotNull
    private List<Line> lines( @NotNull Commit shown, @NotNull FileChange change ) throws IOException {
        // The paths go to JGit without their leading slash; oldPath stays null when the change has
        // no previous path.
        String path = change.path().getPathWithoutRoot();
        String oldPath = change.oldPath() == null ? null : change.oldPath().getPathWithoutRoot();
        try( RevWalk revWalk = new RevWalk( repository.getJGit() ) ) {
            RevCommit commit = revWalk.parseCommit( shown.getRevCommit() );
            // A removed file gets no rows, and neither does a walk that ends on a commit with no
            // text blob for the path.
            Version version = change.type() == ChangeType.REMOVAL ? null : walk( commit, path, oldPath );
            if( version == null ) {
                return List.of();
            }
            // A root commit has no parent to compare with; otherwise the first parent's blob is
            // looked up with both the old path and the new one.
            Blob parentBlob = commit.getParentCount() == 0 ? null : repository.blob( revWalk.parseCommit( commit.getParent( 0 ) ), oldPath, path );
            // Missing or binary parent content is treated as an empty file.
            LineList parentLines = parentBlob == null || parentBlob.isBinary() ? new LineList() : lines( parentBlob );
            List<Run> runs = Diff.compute( parentLines, version.lines() );
            // moves[i] is the parent line that line i was moved from, or negative if it was not
            // moved; its length is the shown version's line count.
            int[] moves = Diff.moves( runs, parentLines, version.lines() );
            // Slots for lines outside every run stay null, and those lines fall back to an
            // origin-based annotation below.
            LineAnnotation[] annotations = new LineAnnotation[ moves.length ];
            for( Run run : runs ) {
                // One blame is shared by all lines of a run, which lets the view match rows by
                // identity; a merge gets none, and its run lines get a kind from mergeKind
                // instead.
                ChangeBlame blame = commit.getParentCount() > 1 ? null : new ChangeBlame( change, blame( run, moves, change ), null );
                for( int line = run.getOtherStart(); line <= run.getOtherEnd(); line++ ) {
                    annotations[ line ] = blame != null ? LineAnnotation.ofChange( shown, blame ) : LineAnnotation.ofKind( shown, mergeKind( run, version.origins()[ line ], shown ) );
                }
            }
            Line[] lines = new Line[ moves.length ];
            for( int line = 0; line < lines.length; line++ ) {
                Object origin = version.origins()[ line ];
                Collection<Ancestor> origins = OriginSet.origins( origin );
                // Precedence: the run annotation first, then a truncated origin set, which points
                // at the repository path, and last a commit annotation that names the single
                // origin commit, or none when there are several.
                LineAnnotation annotation = annotations[ line ] != null ? annotations[ line ]
                    : OriginSet.isTruncated( origin ) ? LineAnnotation.ofOrigin( shown, new RepoPath( repository, repository.getJGit().getDirectory().getPath(), change.path() ) )
                    : LineAnnotation.ofCommit( origins.size() == 1 ? origins.iterator().next().commit() : null );
                lines[ line ] = new Line( version.lines().get( line ).text(), origin, annotation );
            }
            return List.of( lines );
        }
    }

    @NotNull
    private static Blame blame( @NotNull Run run, int[] moves, @NotNull FileChange change ) {
        // The source side is named by the previous path when there is one.
        FsPath sourceFile = change.oldPath() != null ? change.oldPath() : change.path();
        LineRange range = new LineRange( run.getOtherStart(), run.getOtherEnd(), change.path() );
        int moved = 0;
        // MAX_VALUE and -1 are sentinels that the first moved line replaces.
        int from = Integer.MAX_VALUE;
        int to = -1;
        for( int line = run.getOtherStart(); line <= run.getOtherEnd(); line++ ) {
            if( moves[ line ] >= 0 ) {
                moved++;
                from = Math.min( from, moves[ line ] );
                to = Math.max( to, moves[ line ] );
            }
        }
        if( moved > 0 ) {
            return new Blame( range, new LineRange( from, to, sourceFile ), moved / ( double )( run.getOtherEnd() - run.getOtherStart() + 1 ), OriginKind.MODIFICATION, true );
        }
        // An empty old side, where start is past end, means the lines were created.
        OriginKind kind = run.getStart() > run.getEnd() ? OriginKind.CREATION : OriginKind.MODIFICATION;
        return new Blame( range, new LineRange( run.getStart(), run.getEnd(), sourceFile ), null, kind, false );
    }

    /**
     * A merge's line that its first parent lacks came over from another parent, was changed in
     * place, or is new.
     */
    @NotNull
    private static MoveKind mergeKind( @NotNull Run run, @Nullable Object origin, @NotNull Commit merge ) {
        // When no origin of the line is the merge commit itself, the line was inherited from some
        // parent.
        if( OriginSet.origins( origin ).stream().noneMatch( ancestor -> ancestor.commit().equals( merge ) ) ) {
            return MoveKind.SIMILARITY;
        }
        return run.getStart() <= run.getEnd() ? MoveKind.IN_PLACE : MoveKind.CREATION;
    }

    /**
     * Walks the commits that changed the file, parents first; the last version is the start's.
     */
    @Nullable
    private Version walk( @NotNull RevCommit start, @NotNull String path, @Nullable String oldPath ) throws IOException {
        Map<RevCommit, Version> versions = new HashMap<>();
        // A single Store serves the whole walk, so every commit's new sources come from the same
        // store.
        Store store = new Store();
        Version version = null;
        try( RevWalk walk = new RevWalk( repository.getJGit() ) ) {
            // The filter keeps only commits that change either path; with TOPO plus REVERSE,
            // parents come before their children, so a parent's Version is in the map before any
            // child looks it up.
            walk.setTreeFilter( AndTreeFilter.create( PathFilterGroup.createFromStrings( oldPath == null ? List.of( path ) : List.of( path, oldPath ) ), TreeFilter.ANY_DIFF ) );
            walk.sort( RevSort.TOPO );
            walk.sort( RevSort.REVERSE, true );
            walk.markStart( walk.parseCommit( start ) );
            for( RevCommit commit : walk ) {
                version = version( commit, versions, store, path, oldPath );
                // A null version is stored as well; a child then finds no first-parent version and
                // starts over from its own blob.
                versions.put( commit, version );
            }
        }
        return version;
    }

    /**
     * Lines the first parent passes unchanged keep its origins, moved ones too as the preference
     * picks; lines another parent brought in through its merge base with the first gain that
     * parent's origins; the rest come from this commit.
     */
    @Nullable
    private Version version( @NotNull RevCommit commit, @NotNull Map<RevCommit, Version> versions, @NotNull Store store, @NotNull String... paths ) throws IOException {
        Blob blob = repository.blob( commit, paths );
        // A commit with no blob or with binary content gets no version.
        if( blob == null || blob.isBinary() ) {
            return null;
        }
        LineList lines = lines( blob );
        Object[] origins = new Object[ lines.size() ];
        // The commit itself, credited for new lines and added as a second origin to moved ones.
        Ancestor ancestor = Ancestor.fromCommit( new Commit( commit ) );
        // Null for a root commit or when no version is stored for the first parent; then nothing
        // is inherited from it.
        Version first = commit.getParentCount() == 0 ? null : versions.get( commit.getParent( 0 ) );
        if( first != null ) {
            List<Run> runs = Diff.compute( first.lines(), lines );
            int oldLine = 0;
            int newLine = 0;
            for( Run run : runs ) {
                while( newLine < run.getOtherStart() ) {
                    origins[ newLine++ ] = first.origins()[ oldLine++ ];
                }
                oldLine = run.getEnd() + 1;
                newLine = run.getOtherEnd() + 1;
            }
            // This copies the tail after the last run; with no runs at all it copies every line
            // one to one.
            while( newLine < origins.length ) {
                origins[ newLine++ ] = first.origins()[ oldLine++ ];
            }
            // Moved lines override what the copy left, which is null inside runs.
            int[] moves = Diff.moves( runs, first.lines(), lines );
            for( int line = 0; line < moves.length; line++ ) {
                if( moves[ line ] >= 0 ) {
                    origins[ line ] = moved( first.origins()[ moves[ line ] ], ancestor );
                }
            }
        }
        // Each further parent that has a version maps its lines into this blob by way of the merge
        // base, and each mapped line gains that parent's origins, capped at maxOrigins.
        for( int parent = 1; parent < commit.getParentCount(); parent++ ) {
            Version other = versions.get( commit.getParent( parent ) );
            // When there is no merge base, LineMapper gets a null base blob.
            RevCommit base = other == null ? null : repository.mergeBase( commit.getParent( 0 ), commit.getParent( parent ) );
            LineMapper mapper = other == null ? null : LineMapper.create( other.blob(), blob, base == null ? null : repository.blob( base, paths ) );
            for( int line = 0; mapper != null && line < other.origins().length; line++ ) {
                Integer mapped = mapper.mapLine( line );
                if( mapped != null ) {
                    origins[ mapped ] = OriginSet.merge( origins[ mapped ], other.origins()[ line ], maxOrigins, preference );
                }
            }
        }
        // Lines still lacking an origin are new at this commit; a single Source is made lazily and
        // shared by all of them, and each entry records its line index.
        Source source = null;
        for( int line = 0; line < origins.length; line++ ) {
            if( origins[ line ] == null ) {
                source = source == null ? store.newSource() : source;
                origins[ line ] = OriginSet.createEntry( ancestor, source, line );
            }
        }
        return new Version( blob, lines, origins );
    }

    /**
     * A moved line is credited to its origin or to the moving commit, as the preference picks.
     */
    @Nullable
    private static Object moved( @Nullable Object origin, @NotNull Ancestor ancestor ) {
        // Only a LineOrigin is merged with a new entry for the moving commit that keeps the same
        // source and index; any other value, null included, passes through unchanged.
        if( origin instanceof LineOrigin ) {
            LineOrigin from = ( LineOrigin )origin;
            return OriginSet.merge( from, OriginSet.createEntry( ancestor, from.source, from.index ), maxOrigins, preference );
        }
        return origin;
    }

    @NotNull
    private static LineList lines( @NotNull Blob blob ) {
        // Copies the text of each blob line, in order.
        LineList lines = new LineList();
        for( RawLine line : blob.getLines() ) {
            lines.add( line.getText() );
        }
        return lines;
    }

}
