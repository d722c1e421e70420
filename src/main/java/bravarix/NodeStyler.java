/*
 * Chooses the shape the graph draws for an item's node.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

public interface NodeStyler<T> {
    @NotNull
    NodeStyle getNodeStyle(@NotNull T item);
}
