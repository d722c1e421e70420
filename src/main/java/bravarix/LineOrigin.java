package bravarix;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One origin of a line: the commit it is credited to, and the line of the source it stands for.
 * Its age is the commit's order, so a smaller age is older.
 */
final class LineOrigin {

    @NotNull final Ancestor ancestor;
    @Nullable final Source source;
    final int index;
    final long age;
    boolean seen;

    LineOrigin( @NotNull Ancestor ancestor, @Nullable Source source, int index ) {
        this.ancestor = ancestor;
        this.source = source;
        this.index = index;
        this.age = ancestor.order();
    }

}
