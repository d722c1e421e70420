/*
 * Turns a snapshot's refs into a map from ref to commit, and then into a RefIndex that lists the
 * refs at each commit.
 */
package bravarix;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.revwalk.RevCommit;
import org.jetbrains.annotations.NotNull;

public final class RefIndexer {
    /** The snapshot's refs with their commits; the detached HEAD only with withHead. */
    @NotNull
    public static Map<Ancestor, RevCommit> scan(@NotNull Snapshot snapshot, boolean withHead) {
        // The copy keeps the snapshot's order, and removing HEAD from it leaves the snapshot's map
        // unchanged.
        Map<Ancestor, RevCommit> refs = new LinkedHashMap<>(snapshot.getRefs());
        if (!withHead) {
            refs.remove(Ancestor.NONE);
        }
        return refs;
    }

    @NotNull
    public static RefIndex index(@NotNull Map<Ancestor, RevCommit> refs) {
        Map<ObjectId, List<Ancestor>> byCommit = new HashMap<>();
        // commit.copy() keys by a plain ObjectId, so getRefs matches any id object of the same
        // value; refs at one commit share one list.
        refs.forEach((ref, commit) -> byCommit.computeIfAbsent(commit.copy(), id -> new ArrayList<>()).add(ref));
        return new RefIndex(refs, byCommit);
    }
}
