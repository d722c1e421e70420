package bravarix;

public interface LayoutNode {
    /** Readies the node for sorting and layout. */
    void prepare();
}
