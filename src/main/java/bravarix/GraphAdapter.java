/*
 * Adapts GraphNode objects to the GraphModel interface, answering commit time, ref target and the
 * list of next nodes, which is taken from each node's parents. Nodes in the set given at
 * construction expose only their first parent.
 */
package bravarix;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class GraphAdapter implements GraphModel {
    private final Set firstParentOnly;

    public GraphAdapter(@NotNull Set firstParentOnly) {
        // Copied, so later changes to the caller's set do not affect this adapter.
        this.firstParentOnly = new HashSet(firstParentOnly);
    }

    @NotNull
    public NodeKey getRefTarget(GraphNode node) {
        return node.getRefState();
    }

    /** For nodes in the set only the first parent is followed. */
    public List getChildren(GraphNode node) {
        List list = node.getParents();
        if (this.firstParentOnly.contains(node) && list.size() >= 2) {
            // A node with parents [P1, P2] yields [P1]; with zero or one parent the list is
            // returned as is.
            list = list.subList(0, 1);
        }

        return list;
    }

    public Long getCommitTime(GraphNode node) {
        return node.getCommitTime();
    }

    @Override
    public Long getCommitTime(Object node) {
        return this.getCommitTime((GraphNode)node);
    }

    @Override
    public List getChildren(Object node) {
        // Arguments that are not GraphNode instances fail here with a ClassCastException.
        return this.getChildren((GraphNode)node);
    }

    @Override
    @NotNull
    public NodeKey getRefTarget(Object node) {
        return this.getRefTarget((GraphNode)node);
    }
}
