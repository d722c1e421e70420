package bravarix;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Refs collected over a whole walk, in walk order.
 */
public final class NodeVector {
    private final List<Ancestor> nodes;

    NodeVector(@NotNull List<Ancestor> nodes) {
        this.nodes = List.copyOf(nodes);
    }

    @NotNull
    public List<Ancestor> getNodes() {
        return nodes;
    }
}
