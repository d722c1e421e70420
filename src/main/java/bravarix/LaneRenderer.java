package bravarix;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.jetbrains.annotations.NotNull;

/**
 * Draws the LaneSegments of a row, lane i at x + i * laneWidth, from the top of the painted row
 * (the GC's clipping) to its bottom; the node sits in the middle of the text line at y. The lanes
 * of the current row are drawn thicker.
 */
public final class LaneRenderer {
    public static int laneWidth(@NotNull GC gc) {
        return gc.getFontMetrics().getHeight() * 3 / 4;
    }

    /** The number of lanes the segments reach. */
    public static int laneCount(@NotNull List<LaneSegment> lanes, int nodeLane) {
        int count = nodeLane + 1;
        for (LaneSegment lane : lanes) {
            count = Math.max(count, Math.max(lane.from(), lane.to()) + 1);
        }
        return count;
    }

    public static int drawLanes(@NotNull List<LaneSegment> lanes, int x, int y, int descent, boolean currentRow, @NotNull GC gc, @NotNull GraphColors colors, @NotNull LaneRenderContext context) {
        Rectangle row = gc.getClipping();
        int width = laneWidth(gc);
        int middle = y + gc.getFontMetrics().getHeight() / 2;
        gc.setAntialias(SWT.ON);
        gc.setLineWidth(Math.max(2, width / 6) + (currentRow ? 1 : 0));
        for (LaneSegment lane : lanes) {
            int from = x + lane.from() * width + width / 2;
            int to = x + lane.to() * width + width / 2;
            gc.setForeground(colors.getLaneColor(lane.color()));
            gc.drawLine(from, lane.part() == LaneSegment.FROM_NODE ? middle : row.y, to, lane.part() == LaneSegment.TO_NODE ? middle : row.y + row.height);
        }
        gc.setLineWidth(0);
        return laneCount(lanes, 0);
    }
}
