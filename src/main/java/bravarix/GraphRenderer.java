/*
 * Paints the graph column: for each row it lays out the ref labels, draws the node through the
 * subclass method drawNode, and paints lanes through LaneRenderer. computeWidth starts a layout
 * pass: it builds the color provider and a fresh row layout, clears the recorded ref widths, and
 * reads the hidden and compact settings. It must run before paintCell or paintLanes use that
 * state, and reset drops the layout again. renderNode writes each edge into styled text instead of
 * painting.
 */
package bravarix;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;

public abstract class GraphRenderer<T extends AbstractRowItem> extends AbstractRenderer<T> {
    /**
     * Ref label width for each painted item, filled by paintCell and cleared at each computeWidth.
     */
    private final Map refsWidths = new HashMap();
    private final RefCommentProvider metrics;
    private final GraphColors laneColors;
    private SwtColorProvider colorProvider;
    private GraphLayout rowLayout;
    private boolean hidden;
    private boolean compact;
    /**
     * Value returned by the last LaneRenderer.drawLanes call.
     */
    private int laneCount;

    protected abstract void drawNode(T item, int x, int y, int width, int descent, GC graphicsContext, Color foreground, Color background, Display display, RenderState renderState, ColumnMetrics metrics, Event event);

    @NotNull
    protected abstract GraphLayout createLayout();

    protected GraphRenderer(RefPairSource refs, CommentProvider comments, GraphColors laneColors) {
        this.metrics = new RefCommentProvider(refs, comments);
        this.laneColors = laneColors;
    }

    @Override
    @NotNull
    protected ColumnSize computeWidth(@NotNull RowContext context, int index, boolean measuredRowsOnly, GC measurementContext, Display display, Event event) {
        this.colorProvider = new SwtColorProvider(MouseEventUtil.toColorSource(display));
        this.refsWidths.clear();
        this.rowLayout = this.createLayout();
        this.hidden = GraphSettings.hidden.get();
        this.compact = GraphSettings.compact.get();
        // No fixed width is given here; what matters are the renderer fields set above.
        return new ColumnSize(null);
    }

    @Override
    protected void paintLanes(List lanes, int x, int y, int rowHeight, int descent, boolean gridLines, boolean currentRow, Color foreground, Color background, GC graphicsContext, Event event) {
        // Lanes are drawn only when there are any and grid lines are on; otherwise laneCount keeps
        // its earlier value.
        if (!lanes.isEmpty() && gridLines) {
            this.laneCount = LaneRenderer.drawLanes(lanes, x, y, descent, currentRow, graphicsContext, this.laneColors, new LaneRenderContext(currentRow, foreground, background, this.rowLayout, this.colorProvider, event.display));
        }
    }

    @Override
    protected void paintCell(T item, @NotNull RowContext context, int index, int x, int y, int width, int height, int descent, boolean isSelected, boolean isFocussed, boolean isHover, Color foreground, Color background, GC graphicsContext, Display display, Event event) {
        RenderState renderState = new RenderState(x, y, isHover, graphicsContext.getForeground(), graphicsContext.getBackground(), this.rowLayout, this.colorProvider, event.display);
        NodeLayout refState = item.getRefState();
        // One-element array used as an out parameter, which layout fills with the width of the ref
        // labels.
        int[] refsWidth = new int[1];
        // in compact mode no refs are laid out before the node
        int deltaWidth = !this.compact ? refState.layout(descent, isFocussed, graphicsContext, this.metrics, renderState, true, true, refsWidth) : 0;
        // When hidden, drawNode leaves out the lanes and the node (isHidden), and the width is still
        // recorded below.
        Color nodeForeground = this.rowLayout.colorFor(refState, isSelected);
        // The node starts after the ref labels and gets the remaining width; a null layout colour
        // falls back to the row foreground.
        this.drawNode(item, x + deltaWidth, y, width - deltaWidth, descent, graphicsContext, nodeForeground != null ? nodeForeground : foreground, background, display, renderState, this.metrics, event);

        // Stored as 0 when compact mode skips the ref layout, since the array starts at 0.
        this.refsWidths.put(item, refsWidth[0]);
    }

    protected boolean isHidden() {
        return this.hidden;
    }

    @Override
    protected void reset() {
        this.rowLayout = null;
    }

    @Override
    protected void renderNode(@NotNull T item, int cellHeight, @NotNull StyledText text, RowState state) {
        this.renderEdges(item, cellHeight, text, state);
    }

    protected void renderEdges(@NotNull AbstractRowItem item, int cellHeight, @NotNull StyledText text, @NotNull RowState state) {
        Iterator<Edge> iterator = item.getRefState().getEdges(cellHeight).iterator();

        while(iterator.hasNext()) {
            Edge edge = iterator.next();
            edge.draw(text);
            if (!edge.isVisible()) {
                // Any invisible edge clears allEdgesVisible. Visible edges never set it back.
                state.setAllEdgesVisible(false);
            }

            // Two units of space separate consecutive edges; none follows the last one.
            if (iterator.hasNext()) {
                text.advance(2);
            }
        }

    }

    public void setControl(Control control) {
        // Passed on to the ref comment provider created in the constructor.
        this.metrics.control = control;
    }
}
