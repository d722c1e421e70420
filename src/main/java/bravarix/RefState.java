package bravarix;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The layout state of a row: the lane and colour index of its node and the line segments drawn
 * in it.
 */
public interface RefState extends NodeLayout {
    void attach(@NotNull HasRefState owner);

    int getLane();

    int getLaneColor();

    @NotNull
    List<LaneSegment> getSegments();

    /** The row's lanes as text, one Edge per lane. */
    @NotNull
    List<Edge> getEdges(int cellHeight);
}
