package bravarix;

import java.util.List;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;

/**
 * A row renderer that draws a graph: the lanes of a row (LaneSegments) and its node, which
 * renderNode also gives as text.
 */
public abstract class AbstractRenderer<T extends GraphItem> extends AbstractRowRenderer<T> {
    protected abstract void paintLanes(List lanes, int x, int y, int rowHeight, int descent, boolean gridLines, boolean currentRow, Color foreground, Color background, GC gc, Event event);

    protected abstract void renderNode(@NotNull T item, int cellHeight, @NotNull StyledText text, RowState state);
}
