/*
 * Holds two counts, ahead and behind, and either of them may be null.
 */
package bravarix;

import org.jetbrains.annotations.Nullable;

public final class AheadBehind {
    @Nullable public final Integer ahead;
    @Nullable public final Integer behind;

    public AheadBehind(@Nullable Integer ahead, @Nullable Integer behind) {
        this.ahead = ahead;
        this.behind = behind;
    }
}
