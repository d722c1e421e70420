package bravarix;

import java.util.List;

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
}
