/*
 * Finds a ref's commit in the snapshot's ref map and wraps it as a Commit.
 */
package bravarix;

import java.util.Map;

import org.eclipse.jgit.revwalk.RevCommit;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The commit of each ref of a snapshot.
 */
public final class RefLookup {
    private final Map<Ancestor, RevCommit> refs;

    private RefLookup(@NotNull Map<Ancestor, RevCommit> refs) {
        this.refs = refs;
    }

    @NotNull
    public static RefLookup create(@NotNull Snapshot snapshot) {
        return new RefLookup(snapshot.getRefs());
    }

    @Nullable
    public Commit getCommit(@NotNull Ancestor ref) {
        RevCommit commit = refs.get(ref);
        // A ref missing from the map gives null; each hit gets a new Commit wrapper.
        return commit != null ? new Commit(commit) : null;
    }
}
