/*
 * Records which upstream each branch tracks, in a forward map from source to target and a reverse
 * map from target to its sources, so callers can look up a branch's upstream and ask whether a
 * target has any tracker; a default target is held alongside.
 */
package bravarix;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BranchTrackingMap {
    private final Map forwardMap;
    private final Map reverseMap;
    private final Ancestor defaultTarget;

    public BranchTrackingMap(@NotNull Ancestor defaultTarget) {
        this.forwardMap = new HashMap();
        this.reverseMap = new HashMap();
        this.defaultTarget = defaultTarget;
    }

    @NotNull
    public Ancestor getDefaultTarget() {
        return defaultTarget;
    }

    public void addTracking(Ancestor source, Ancestor target) {
        // Pairs that fail either validity check are dropped without notice, and both maps stay
        // unchanged.
        if (source.isValid() && target.isValidUpstream(true)) {
            forwardMap.put(source, target);
            Set set = (Set)reverseMap.get(target);
            if (set == null) {
                set = new OrderedSet();
                reverseMap.put(target, set);
            }
            set.add(source);
        }
    }

    @Nullable
    public Ancestor getUpstream(Ancestor ancestor) {
        return (Ancestor)forwardMap.get(ancestor);
    }

    public boolean hasTrackers(Ancestor target) {
        Set set = (Set)reverseMap.get(target);
        return set != null && set.size() > 0;
    }
}
