package bravarix;

/**
 * A line in one row of the graph, in the colour with index color. THROUGH runs from lane from at
 * the row's top to lane to at its bottom; TO_NODE from lane from at the top to the node in lane
 * to; FROM_NODE from the node in lane from to lane to at the bottom.
 */
public record LaneSegment(int from, int to, int color, int part) {
    public static final int THROUGH = 0;
    public static final int TO_NODE = 1;
    public static final int FROM_NODE = 2;
}
