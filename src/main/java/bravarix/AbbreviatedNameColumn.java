/*
 * Right-aligned text column whose cell text comes from the subclass method abbreviate, which gets
 * the row item and, when painting, the item before it. Its result is cut down by abbreviateName to
 * word initials before it is measured or painted. computeWidth takes the widest of these short
 * forms over all items, and paintName draws one so that it ends at the cell's right edge.
 * appendText copies the full abbreviate result rather than the short form.
 */
package bravarix;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbbreviatedNameColumn extends AbstractRowRenderer {
    protected AbbreviatedNameColumn() {
    }

    @Override
    @NotNull
    protected ColumnSize computeWidth(@NotNull RowContext context, int index, boolean measuredRowsOnly, GC measurementContext, Display display, Event event) {
        // A set so that items sharing an abbreviation are measured only once; with no items, or
        // only null results, the width stays 0.
        Set<String> names = new HashSet<>();

        for(int i = 0; i < context.getCount(); ++i) {
            AbstractRowItem item = (AbstractRowItem)context.getItem(i);
            if (item != null) {
                // No neighbour is passed here, so the width reflects each item's abbreviation
                // taken alone.
                String name = abbreviate(item, null);
                if (name != null) {
                    names.add(name);
                }
            }
        }

        int width = 0;
        for(String string: names) {
            // The set holds abbreviate results, which are shortened here before measuring, the
            // same way paintName shortens what it draws.
            width = Math.max(width, measurementContext.textExtent(abbreviateName(string)).x);
        }

        return new ColumnSize(width);
    }

    protected void paintName(AbstractRowItem item, @NotNull RowContext context, int index, int x, int y, int width, int height, int descent, boolean isSelected, boolean isFocussed, boolean isHover, Color foreground, Color background, GC graphicsContext, Display display, Event event) {
        // For index above 0, the item one row before index, counted from the context offset, is
        // passed as the neighbour. At index 0 there is none.
        AbstractRowItem other = index > 0 ? (AbstractRowItem)context.getItem(context.getOffset() + index - 1) : null;
        String string = this.abbreviate(item, other);
        if (string != null) {
            string = this.abbreviateName(string);
            // Drawn so that the text ends at x plus width.
            graphicsContext.drawString(string, x + width - graphicsContext.textExtent(string).x, y);
        }
    }

    @Nullable
    protected abstract String abbreviate(@NotNull AbstractRowItem ref, @Nullable AbstractRowItem previous);

    @Override
    protected void reset() {
    }

    /** Builds the abbreviation from the first character of each word. */
    protected String abbreviateName(String name) {
        StringBuilder sb = new StringBuilder();
        List<String> tokens = TextMetrics.split(name, " .", false);
        // Empty and "." tokens are dropped first, so every remaining token is non-empty and
        // charAt(0) cannot fail; tokens "alpha" and "beta" give "ab", and no tokens give an empty
        // string.
        Lists.removeAll(tokens, "");
        Lists.removeAll(tokens, ".");
        if (sb.length() == 0) {

            for(String token: tokens) {
                sb.append(token.charAt(0));
            }
        }

        return sb.toString();
    }

    public void appendName(AbstractRowItem item, StringBuilder sb) {
        // The full abbreviate result is appended, not the initials; a null result appends the text
        // "null", as StringBuilder does for null strings.
        sb.append(this.abbreviate(item, null));
    }

    @Override
    protected void paintCell(GraphItem item, @NotNull RowContext context, int index, int x, int y, int width, int height, int descent, boolean isSelected, boolean isFocussed, boolean isHover, Color foreground, Color background, GC graphicsContext, Display display, Event event) {
        this.paintName((AbstractRowItem)item, context, index, x, y, width, height, descent, isSelected, isFocussed, isHover, foreground, background, graphicsContext, display, event);
    }

    @Override
    public void appendText(GraphItem item, StringBuilder sb) {
        this.appendName((AbstractRowItem)item, sb);
    }
}
