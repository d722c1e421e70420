/*
 * Collects the refs that the index lists for the tip's commit, keeping those that options select,
 * in index order, into a NodeList that has no other entry point.
 */
package bravarix;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The refs that lead to one commit of the walk.
 */
public final class NodeList {
    private final List<Ancestor> nodes;

    private NodeList(@NotNull List<Ancestor> nodes) {
        this.nodes = nodes;
    }

    @NotNull
    public static NodeList collect(@NotNull Set requested, @NotNull RefIndex index, @NotNull Tip tip, int walkIndex, @NotNull RefLookup lookup, @NotNull CollectOptions options) {
        List<Ancestor> nodes = new ArrayList<>();
        for (Ancestor ref : index.getRefs(tip.commit().getRevCommit())) {
            // With all() every ref is kept. Otherwise a ref is kept when hidden() is false and it
            // was requested, or when hidden() is true and it was not.
            if (options.all() || requested.contains(ref) != options.hidden()) {
                nodes.add(ref);
            }
        }
        return new NodeList(nodes);
    }

    @NotNull
    public List<Ancestor> getNodes() {
        return nodes;
    }
}
