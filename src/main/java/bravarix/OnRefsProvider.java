/*
 * Looks up the GroupSource for a parent ref; NONE always answers null.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface OnRefsProvider {
    @Nullable
    GroupSource getOnRefs(@NotNull ParentRef ref);

    OnRefsProvider NONE = (ref) -> {
        return null;
    };
}
