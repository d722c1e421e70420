/*
 * Creates JGit revision walks over the repository of one snapshot; each call returns a new
 * RevWalk, which the caller owns and must close.
 */
package bravarix;

import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;

/**
 * Opens walks over the commits of a snapshot's repository.
 */
public final class CommitSource {
    private final Snapshot snapshot;

    private CommitSource(@NotNull Snapshot snapshot) {
        this.snapshot = snapshot;
    }

    @NotNull
    public static CommitSource of(@NotNull Snapshot snapshot) {
        return new CommitSource(snapshot);
    }

    @NotNull
    public RevWalk newWalk() {
        return new RevWalk(snapshot.getJGit());
    }
}
