package bravarix;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Gives each row, children before parents, the lane of its node and the lines drawn in it. A
 * node takes the leftmost lane that leads to it (or a free one) and hands it to its first
 * parent; further parents join the lane that already leads to them or take a free lane with a
 * new colour.
 */
public class GraphLayout {
    private final GraphModel model;

    public GraphLayout(@NotNull GraphModel model) {
        this.model = model;
    }

    public void layout(@NotNull List rows) {
        Set<Object> shown = new HashSet<>(rows);
        // the node each lane leads to (null: free) and its colour
        List<Object> lanes = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        int nextColor = 0;
        for (Object row : rows) {
            int lane = lanes.indexOf(row);
            if (lane < 0) {
                lane = freeLane(lanes, colors);
                colors.set(lane, nextColor++);
            }
            int color = colors.get(lane);
            List<LaneSegment> segments = new ArrayList<>();
            for (int i = 0; i < lanes.size(); i++) {
                if (row.equals(lanes.get(i))) {
                    segments.add(new LaneSegment(i, lane, colors.get(i), LaneSegment.TO_NODE));
                    lanes.set(i, null);
                } else if (lanes.get(i) != null) {
                    segments.add(new LaneSegment(i, i, colors.get(i), LaneSegment.THROUGH));
                }
            }
            lanes.set(lane, null);
            boolean first = true;
            for (Object parent : model.getChildren(row)) {
                if (!shown.contains(parent)) {
                    continue;
                }
                int target = lanes.indexOf(parent);
                if (target < 0) {
                    target = first ? lane : freeLane(lanes, colors);
                    lanes.set(target, parent);
                    colors.set(target, target == lane ? color : nextColor++);
                }
                segments.add(new LaneSegment(lane, target, colors.get(target), LaneSegment.FROM_NODE));
                first = false;
            }
            while (!lanes.isEmpty() && lanes.get(lanes.size() - 1) == null) {
                lanes.remove(lanes.size() - 1);
                colors.remove(colors.size() - 1);
            }
            model.getRefTarget(row).setLanes(lane, color, segments);
        }
    }

    private static int freeLane(List<Object> lanes, List<Integer> colors) {
        int lane = lanes.indexOf(null);
        if (lane < 0) {
            lanes.add(null);
            colors.add(0);
            lane = lanes.size() - 1;
        }
        return lane;
    }

    /** The colour of the node of a row: its lane's, but none (the row's) in a selected row. */
    @Nullable
    public Color colorFor(@NotNull NodeLayout state, boolean selected) {
        return selected ? null : GraphColors.LANES[((RefState) state).getLaneColor() % GraphColors.LANES.length];
    }
}
