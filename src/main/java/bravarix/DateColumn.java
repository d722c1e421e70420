/*
 * Right-aligned date column: the subclass supplies a date for each item through getDate, and the
 * configured formatter turns it into the shown text; a null date leaves the cell blank.
 * computeWidth sizes the column from the formatted texts of all items, and paintDate draws one
 * text ending at the cell's right edge. appendText copies a date formatted by a separate date
 * format taken from the time formatter.
 */
package bravarix;

import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class DateColumn extends AbstractRowRenderer {
    private final DateFormatConfig formatter;

    @Nullable
    protected abstract Date getDate(AbstractRowItem item);

    protected DateColumn(@NotNull DateFormatConfig formatter) {
        this.formatter = formatter;
    }

    @Override
    @NotNull
    protected ColumnSize computeWidth(@NotNull RowContext context, int index, boolean measuredRowsOnly, GC measurementContext, Display display, Event event) {
        // Distinct digit templates: all texts that differ only in their digits collapse to one
        // entry and are measured once.
        Set<String> dates = new HashSet<>();

        for(int i = 0; i < context.getCount(); ++i) {
            AbstractRowItem item = (AbstractRowItem)context.getItem(i);
            if (item != null) {
                String date = this.formatDate(item);
                if (date != null) {
                    // measure with every digit replaced by '9'
                    StringBuilder template = new StringBuilder();

                    // Example: a text "07-3" becomes the template "99-9"; characters other than
                    // digits are kept as they are.
                    for(int j = 0; j < date.length(); ++j) {
                        char ch = date.charAt(j);
                        if (Character.isDigit(ch)) {
                            template.append("9");
                        } else {
                            template.append(ch);
                        }
                    }

                    dates.add(template.toString());
                }
            }
        }

        int width = 0;

        String string;
        // The update clause measures each template right after next() assigns it; an empty set
        // leaves the width at 0.
        for(Iterator iterator = dates.iterator(); iterator.hasNext(); width = Math.max(width, measurementContext.textExtent(string).x)) {
            string = (String)iterator.next();
        }

        return new ColumnSize(width);
    }

    protected void paintDate(AbstractRowItem item, @NotNull RowContext context, int index, int x, int y, int width, int height, int descent, boolean isSelected, boolean isFocussed, boolean isHover, Color foreground, Color background, GC graphicsContext, Display display, Event event) {
        String text = this.formatDate(item);
        if (text != null) {
            // Drawn so that the text ends at x plus width.
            graphicsContext.drawString(text, x + width - graphicsContext.textExtent(text).x, y);
        }
    }

    @Nullable
    private String formatDate(AbstractRowItem item) {
        Date date = this.getDate(item);
        // The same formatter serves both measuring and painting, so the measured text and the
        // drawn text come from one format.
        return date != null ? this.formatter.getFormatter().format(date) : null;
    }

    @Override
    protected void reset() {
    }

    public void appendDate(AbstractRowItem item, StringBuilder sb) {
        Date date = this.getDate(item);
        if (date != null) {
            // Copied text uses this date format, so it can differ from what the cell shows.
            sb.append(this.formatter.getTimeFormatter().getDateFormat().format(date));
        }
    }

    @Override
    protected void paintCell(GraphItem item, @NotNull RowContext context, int index, int x, int y, int width, int height, int descent, boolean isSelected, boolean isFocussed, boolean isHover, Color foreground, Color background, GC graphicsContext, Display display, Event event) {
        this.paintDate((AbstractRowItem)item, context, index, x, y, width, height, descent, isSelected, isFocussed, isHover, foreground, background, graphicsContext, display, event);
    }

    @Override
    public void appendText(GraphItem item, StringBuilder sb) {
        this.appendDate((AbstractRowItem)item, sb);
    }
}
