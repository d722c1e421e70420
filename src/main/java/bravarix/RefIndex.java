package bravarix;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.jgit.lib.AnyObjectId;
import org.eclipse.jgit.lib.ObjectId;
import org.jetbrains.annotations.NotNull;

/**
 * The refs of a snapshot by the commit they lead to.
 */
public final class RefIndex {
    private final Object key;
    private final Map<ObjectId, List<Ancestor>> byCommit;

    RefIndex(@NotNull Object key, @NotNull Map<ObjectId, List<Ancestor>> byCommit) {
        this.key = key;
        this.byCommit = byCommit;
    }

    /** Equal for indexes of the same refs at the same commits. */
    @NotNull
    public Object getKey() {
        return key;
    }

    @NotNull
    public List<Ancestor> getRefs(@NotNull AnyObjectId commit) {
        return byCommit.getOrDefault(commit, Collections.emptyList());
    }
}
