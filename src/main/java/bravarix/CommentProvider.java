/*
 * Looks up an optional comment text for a row item.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CommentProvider {
    @Nullable
    CommentText getComment(@NotNull AbstractRowItem item);
}
