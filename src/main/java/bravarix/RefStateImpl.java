/*
 * Lane state of one row. setLanes stores the lane, the colour index and an immutable copy of the
 * segments. layout measures the row's ref labels, draws them if asked, and returns the width up to
 * the end of the lanes. getEdges renders the lanes as one glyph each.
 */
package bravarix;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.GC;
import org.jetbrains.annotations.NotNull;

final class RefStateImpl implements RefState {
    private int lane;
    private int color;
    private List<LaneSegment> segments = List.of();
    private final RowItem row;

    RefStateImpl(@NotNull RefNode node, @NotNull RowItem row) {
        this.row = row;
    }

    @Override
    public void attach(@NotNull HasRefState owner) {
        // Only checks that the owner holds this very state; no reference to the owner is kept.
        Preconditions.check(owner.getRefState() == this);
    }

    @Override
    public void setLanes(int lane, int color, @NotNull List<LaneSegment> segments) {
        this.lane = lane;
        this.color = color;
        this.segments = List.copyOf(segments);
    }

    @Override
    public int getLane() {
        return lane;
    }

    @Override
    public int getLaneColor() {
        return color;
    }

    @Override
    @NotNull
    public List<LaneSegment> getSegments() {
        return segments;
    }

    @Override
    public int layout(int descent, boolean focused, @NotNull GC gc, @NotNull ColumnMetrics metrics, @NotNull RenderState state, boolean paint, boolean cut, int[] width) {
        List<RefPair> shown = new ArrayList<>(metrics.getRefPairs(row));
        // When cutting and the labels are wider than computeWidth, labels are dropped from the end
        // until the rest plus a gap and the More label fit, or none are left; More is then
        // appended.
        if (cut && RefPair.extent(shown, gc) > metrics.computeWidth()) {
            RefPair more = new RefPair(RefGroups.MORE_ITEM.getLabel(), null, false);
            do {
                shown.remove(shown.size() - 1);
            } while (!shown.isEmpty() && RefPair.extent(shown, gc) + RefPair.GAP + more.width(gc) > metrics.computeWidth());
            shown.add(more);
        }
        int space = metrics.getPreferredWidth();
        width[0] = RefPair.extent(shown, gc);
        // Labels are right-aligned in the preferred width but never start left of state.x: with x
        // 10, space 100 and labels 40 wide, drawing starts at 70.
        int x = Math.max(state.x, state.x + space - width[0]);
        if (paint) {
            for (RefPair pair : shown) {
                x += pair.draw(gc, x, state) + RefPair.GAP;
            }
        }
        // Lanes begin after the label space, and the returned width adds one lane width per lane
        // plus a gap.
        state.laneX = state.x + space;
        return space + LaneRenderer.laneCount(segments, lane) * LaneRenderer.laneWidth(gc) + RefPair.GAP;
    }

    @Override
    @NotNull
    public List<Edge> getEdges(int cellHeight) {
        List<Edge> edges = new ArrayList<>();
        for (int i = 0; i < LaneRenderer.laneCount(segments, lane); i++) {
            // The node's lane is always '*'.
            char glyph = i == lane ? '*' : ' ';
            for (LaneSegment segment : segments) {
                // Any other lane takes the glyph of the first segment touching it: '|' when
                // straight, '\' when going right, '/' when going left; a segment from 1 to 2 puts
                // '\' in lanes 1 and 2.
                if (glyph == ' ' && (segment.from() == i || segment.to() == i)) {
                    glyph = segment.from() == segment.to() ? '|' : segment.from() < segment.to() ? '\\' : '/';
                }
            }
            edges.add(new Edge(glyph));
        }
        return edges;
    }
}
