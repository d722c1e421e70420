package bravarix;

import org.eclipse.swt.graphics.GC;
import org.jetbrains.annotations.NotNull;

public interface NodeLayout extends NodeKey {
    /**
     * Paints (with paint) the row's ref labels right-aligned in the space metrics keeps for them,
     * cut (with cut) to metrics.computeWidth() pixels, sets state.laneX to where the lanes start
     * and returns the width up to the end of the row's lanes. width[0] receives the labels' width.
     */
    int layout(int descent, boolean focused, @NotNull GC gc, @NotNull ColumnMetrics metrics, @NotNull RenderState state, boolean paint, boolean cut, int[] width);
}
