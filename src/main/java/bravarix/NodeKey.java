package bravarix;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Where GraphLayout puts the lanes of a row.
 */
public interface NodeKey {
    void setLanes(int lane, int color, @NotNull List<LaneSegment> segments);
}
