package bravarix;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;

/**
 * Draws one column of the log. LogTable calls reset and then computeWidth when its rows change,
 * paintCell for each cell it paints, and appendText when rows are copied.
 */
public abstract class AbstractRowRenderer<T extends GraphItem> {
    /**
     * The width the column needs for the rows of context (index: the column's index).
     */
    @NotNull
    protected abstract ColumnSize computeWidth(@NotNull RowContext context, int index, boolean measuredRowsOnly, GC gc, Display display, Event event);

    /**
     * Paints the cell of item in row context.getOffset() + index, at x, y (the text's top) in a
     * cell of width and height.
     */
    protected abstract void paintCell(T item, @NotNull RowContext context, int index, int x, int y, int width, int height, int descent,
                                      boolean selected, boolean focused, boolean hover, Color foreground, Color background, GC gc, Display display, Event event);

    protected abstract void reset();

    public abstract void appendText(T item, StringBuilder sb);
}
