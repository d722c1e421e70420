package bravarix;

import java.io.IOException;

import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.revwalk.filter.RevFilter;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A Git repository, read through JGit.
 */
public class Repository {
    private final org.eclipse.jgit.lib.Repository repository;

    public Repository(@NotNull org.eclipse.jgit.lib.Repository repository) {
        this.repository = repository;
    }

    @NotNull
    public org.eclipse.jgit.lib.Repository getJGit() {
        return repository;
    }

    @NotNull
    public ConfigReader getConfig() {
        return new ConfigReader(repository.getConfig());
    }

    /** The full name of HEAD's target, or the commit id when HEAD is detached. */
    public String getHead() throws IOException {
        return repository.getFullBranch();
    }

    /** The file at the first of the paths (null ones skipped) that the commit has, else null. */
    @Nullable
    Blob blob(@NotNull RevCommit commit, @Nullable String... paths) throws IOException {
        for (String path : paths) {
            try (TreeWalk walk = path == null ? null : TreeWalk.forPath(repository, path, commit.getTree())) {
                if (walk != null && walk.getFileMode(0).getObjectType() == Constants.OBJ_BLOB) {
                    return new Blob(repository.open(walk.getObjectId(0)).getBytes());
                }
            }
        }
        return null;
    }

    @Nullable
    RevCommit mergeBase(@NotNull RevCommit commit1, @NotNull RevCommit commit2) throws IOException {
        try (RevWalk walk = new RevWalk(repository)) {
            walk.setRevFilter(RevFilter.MERGE_BASE);
            walk.markStart(walk.parseCommit(commit1));
            walk.markStart(walk.parseCommit(commit2));
            return walk.next();
        }
    }
}
