package bravarix;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What the graph column shows of a row besides the graph: its ref labels (in at most
 * computeWidth pixels; getPreferredWidth is the space kept for them) and its comment.
 */
public interface ColumnMetrics<T> {
    int getPreferredWidth();

    int computeWidth();

    @NotNull
    List getRefPairs(@NotNull T item);

    @Nullable
    CommentText getComment(@NotNull T item);
}
