package bravarix;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jgit.diff.DiffConfig;
import org.eclipse.jgit.diff.DiffEntry;
import org.eclipse.jgit.lib.Config;
import org.eclipse.jgit.revwalk.FollowFilter;
import org.eclipse.jgit.revwalk.RenameCallback;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevSort;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Walks the history of the start commits, children before parents and newer first, and hands
 * each commit with its position in the walk to the visitor. With a file only the commits that
 * changed it are walked, following renames, each with the file's paths in it.
 */
public final class RefWalker {
    public interface Visitor {
        void visit(@NotNull RefPublisher executor, @NotNull Tip tip, int index);
    }

    private final RefPublisher publisher;
    private final CommitSource source;
    @Nullable private final FsPath file;

    public RefWalker(@NotNull RefPublisher publisher, @NotNull CommitSource source, @Nullable FsPath file) {
        this.publisher = publisher;
        this.source = source;
        this.file = file;
    }

    public void walk(@NotNull Collection<Commit> starts, @NotNull Visitor visitor) throws RepoException {
        try (RevWalk walk = source.newWalk()) {
            walk.sort(RevSort.TOPO);
            walk.sort(RevSort.COMMIT_TIME_DESC, true);
            for (Commit start : starts) {
                walk.markStart(walk.parseCommit(start.getRevCommit()));
            }
            Set<String> paths = new LinkedHashSet<>();
            if (file != null) {
                paths.add(file.getPathWithoutRoot());
                FollowFilter filter = FollowFilter.create(file.getPathWithoutRoot(), new Config().get(DiffConfig.KEY));
                filter.setRenameCallback(new RenameCallback() {
                    @Override
                    public void renamed(DiffEntry entry) {
                        paths.add(entry.getOldPath());
                    }
                });
                walk.setTreeFilter(filter);
            }
            int index = 0;
            // the topological sort filters the whole history first, so paths holds every name of the file by then
            for (RevCommit commit = walk.next(); commit != null; commit = walk.next()) {
                List<FsPath> pairs = new ArrayList<>();
                for (String path : paths) {
                    if (TreeWalk.forPath(walk.getObjectReader(), path, commit.getTree()) != null) {
                        pairs.add(FsPath.parse(path));
                    }
                }
                visitor.visit(publisher, new Tip(new Commit(commit), pairs), index++);
            }
        } catch (IOException e) {
            throw new RepoException(e);
        }
    }
}
