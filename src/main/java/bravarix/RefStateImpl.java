package bravarix;

import java.util.List;

import org.jetbrains.annotations.NotNull;

final class RefStateImpl implements RefState {
    private int lane;
    private int color;
    private List<LaneSegment> segments = List.of();

    RefStateImpl(@NotNull RefNode node, @NotNull RowItem row) {
    }

    @Override
    public void attach(@NotNull HasRefState owner) {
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
}
