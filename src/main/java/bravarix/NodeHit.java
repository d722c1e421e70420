package bravarix;

import java.util.List;

import org.eclipse.swt.graphics.Rectangle;

/**
 * What a look-up hits: the items and entries of a commit's ref groups.
 */
public final class NodeHit {
    public final List items;
    public final List entries;

    public NodeHit(List items, List entries) {
        this.items = items;
        this.entries = entries;
    }

    /**
     * A tree node under a point, and its item's bounds.
     */
    public TreeNode node;
    public Rectangle bounds;

    public NodeHit(TreeNode node, Rectangle bounds) {
        this((List) null, null);
        this.node = node;
        this.bounds = bounds;
    }
}
