package bravarix;

import java.io.IOException;
import java.util.Collection;

import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevSort;
import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;

/**
 * Walks the history of the start commits, children before parents and newer first, and hands
 * each commit with its position in the walk to the visitor.
 */
public final class RefWalker {
    public interface Visitor {
        void visit(@NotNull RefPublisher executor, @NotNull Tip tip, int index);
    }

    private final RefPublisher publisher;
    private final CommitSource source;

    public RefWalker(@NotNull RefPublisher publisher, @NotNull CommitSource source) {
        this.publisher = publisher;
        this.source = source;
    }

    public void walk(@NotNull Collection<Commit> starts, @NotNull Visitor visitor) throws RepoException {
        try (RevWalk walk = source.newWalk()) {
            walk.sort(RevSort.TOPO);
            walk.sort(RevSort.COMMIT_TIME_DESC, true);
            for (Commit start : starts) {
                walk.markStart(walk.parseCommit(start.getRevCommit()));
            }
            int index = 0;
            for (RevCommit commit = walk.next(); commit != null; commit = walk.next()) {
                visitor.visit(publisher, new Tip(new Commit(commit)), index++);
            }
        } catch (IOException e) {
            throw new RepoException(e);
        }
    }
}
