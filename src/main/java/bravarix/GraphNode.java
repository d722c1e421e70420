/*
 * Graph row item that links to its parent nodes and, in the other direction, to its child nodes;
 * addParent updates both sides together, and getParents gives a read-only view.
 */
package bravarix;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public abstract class GraphNode extends AbstractRowItem {
    private final List parents = new ArrayList(1);
    private final List children = new ArrayList(1);

    public abstract long getCommitTime();

    protected GraphNode(@Nullable Commit target) {
        super(target);
    }

    public final List getParents() {
        return Collections.unmodifiableList(this.parents);
    }

    protected void addParent(GraphNode otherNode) {
        // Adding the same parent twice throws TreeStateException naming this node's commit and the
        // parent.
        if (this.parents.contains(otherNode)) {
            throw new TreeStateException(this.getCommit() + " " + otherNode);
        } else {
            this.parents.add(otherNode);
            otherNode.children.add(this);
        }
    }
}
