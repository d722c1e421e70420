/*
 * Gives a ref request the snapshot it works on.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

public interface RefContext {
    @NotNull
    Snapshot getSnapshot();
}
