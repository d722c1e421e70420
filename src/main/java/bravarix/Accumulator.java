/*
 * Collects ancestors in the order added, keeping duplicates, and get wraps the current list in a
 * NodeVector.
 */
package bravarix;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class Accumulator {
    private final List<Ancestor> nodes = new ArrayList<>();

    public void add(@NotNull List<Ancestor> more) {
        nodes.addAll(more);
    }

    @NotNull
    public NodeVector get() {
        return new NodeVector(nodes);
    }
}
