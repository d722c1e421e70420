/*
 * Keeps the selected commit, its file changes and the selected change, and tells listeners after
 * each update. requestCommit records the requested id at once and computes the changes on one
 * background thread. show then applies the result on the UI thread, but only if no newer request
 * has come in. The requested id is volatile because the worker reads it, while the displayed id,
 * the changes and the selection are set in show, which runs through ThreadCheck.invokeLater.
 */
package bravarix;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.eclipse.jgit.diff.DiffEntry;
import org.eclipse.jgit.diff.DiffFormatter;
import org.eclipse.jgit.diff.Edit;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevTree;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.util.io.DisabledOutputStream;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The selected commit and the file changed in it that is selected. The changes of a requested
 * commit are computed in the background; listeners run on the UI thread after every change.
 */
public class CommitModel {

    private static final Logger LOG = LoggerFactory.getLogger( "bravarix.commitmodel" );

    private final Repository repository;
    /**
     * A single daemon thread runs jobs in submission order, so it never keeps the JVM alive and a
     * later request cannot finish before an earlier one.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor( runnable -> {
        Thread thread = new Thread( runnable, "commit-changes" );
        thread.setDaemon( true );
        return thread;
    } );
    private final List<Runnable> listeners = new ArrayList<>();
    private volatile CommitId requestedCommitId = new CommitId( null );
    /**
     * The displayed id lags the requested one while a computation runs, so listeners can tell a
     * pending load from a shown one.
     */
    private CommitId displayedCommitId = requestedCommitId;
    @Nullable private List<FileChange> changes;
    @Nullable private FileChange selectedChange;

    public CommitModel( @NotNull Repository repository ) {
        this.repository = repository;
    }

    public void addListener( @NotNull Runnable listener ) {
        listeners.add( listener );
    }

    public void requestCommit( @Nullable Commit commit ) {
        ThreadCheck.assertUiThread();
        CommitId commitId = new CommitId( commit );
        // Asking again for the commit already requested does nothing, so no second computation or
        // notification happens.
        if( commitId.equals( requestedCommitId ) ) {
            return;
        }
        requestedCommitId = commitId;
        // With no commit there is nothing to compute: show clears the changes and the selection at
        // once.
        if( commit == null ) {
            show( commitId, null );
            return;
        }
        // Listeners hear of the new request before the work starts, so they can show a loading
        // state while requested and displayed ids differ.
        fireChanged();
        executor.execute( () -> {
            // Skips the job if a newer request replaced this one while it waited in the queue.
            if( !commitId.equals( requestedCommitId ) ) {
                return;
            }
            List<FileChange> computed = null;
            try {
                computed = computeChanges( commit.getRevCommit() );
            } catch( IOException e ) {
                // On failure the changes stay null, and show still runs so the requested commit
                // becomes the displayed one.
                LOG.error( "Computing the changes of " + commit + " failed", e );
            }
            List<FileChange> result = computed;
            // The result goes back to the UI thread, and show drops it if the request is no longer
            // current.
            ThreadCheck.invokeLater( () -> show( commitId, result ) );
        } );
    }

    @NotNull
    public CommitId requestedCommitId() {
        return requestedCommitId;
    }

    @NotNull
    public CommitId displayedCommitId() {
        return displayedCommitId;
    }

    @Nullable
    public List<FileChange> changes() {
        return changes;
    }

    @Nullable
    public FileChange selectedChange() {
        return selectedChange;
    }

    public void selectChange( @Nullable FileChange change ) {
        if( !Objects.equals( change, selectedChange ) ) {
            selectedChange = change;
            fireChanged();
        }
    }

    private void show( CommitId commitId, @Nullable List<FileChange> computed ) {
        // Results of superseded requests are ignored here, because the worker's check ran before
        // its computation.
        if( commitId.equals( requestedCommitId ) ) {
            displayedCommitId = commitId;
            changes = computed;
            // The old selection belongs to the previous commit's changes, so it is cleared.
            selectedChange = null;
            fireChanged();
        }
    }

    private void fireChanged() {
        for( Runnable listener : listeners ) {
            listener.run();
        }
    }

    @NotNull
    private List<FileChange> computeChanges( @NotNull RevCommit revCommit ) throws IOException {
        try( RevWalk walk = new RevWalk( repository ); DiffFormatter formatter = new DiffFormatter( DisabledOutputStream.INSTANCE ) ) {
            formatter.setRepository( repository );
            formatter.setDetectRenames( true );
            RevCommit commit = walk.parseCommit( revCommit );
            // A root commit has no parent, so a null tree makes every file count as added.
            RevTree parentTree = commit.getParentCount() > 0 ? walk.parseCommit( commit.getParent( 0 ) ).getTree() : null;
            List<FileChange> result = new ArrayList<>();
            for( DiffEntry entry : formatter.scan( parentTree, commit.getTree() ) ) {
                int modified = 0;
                int added = 0;
                int removed = 0;
                for( Edit edit : formatter.toFileHeader( entry ).toEditList() ) {
                    // Lines replaced in an edit count as modified, and the rest as added or
                    // removed; an edit of 3 old lines into 5 new ones gives 3 modified and 2
                    // added.
                    int common = Math.min( edit.getLengthA(), edit.getLengthB() );
                    modified += common;
                    added += edit.getLengthB() - common;
                    removed += edit.getLengthA() - common;
                }
                ChangeType type = toChangeType( entry.getChangeType() );
                // A removed file has no new path, so its old path names it.
                FsPath path = FsPath.parse( type == ChangeType.REMOVAL ? entry.getOldPath() : entry.getNewPath() );
                FsPath oldPath = type == ChangeType.RENAME ? FsPath.parse( entry.getOldPath() ) : null;
                result.add( new FileChange( path, oldPath, type, modified, added, removed ) );
            }
            return result;
        }
    }

    @NotNull
    private static ChangeType toChangeType( @NotNull DiffEntry.ChangeType type ) {
        switch( type ) {
            case ADD:
            // A copy counts as an addition, and any other type, such as a modify, counts as a
            // modification.
            case COPY:
                return ChangeType.ADDITION;
            case DELETE:
                return ChangeType.REMOVAL;
            case RENAME:
                return ChangeType.RENAME;
            default:
                return ChangeType.MODIFICATION;
        }
    }
}
