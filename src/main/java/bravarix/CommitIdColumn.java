/*
 * Table column that paints each row's commit label and copies the same label as text; its width is
 * fixed by measuring hex digits in the current GC font.
 */
package bravarix;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;

public class CommitIdColumn extends AbstractRowRenderer<AbstractRowItem> {
    @Override
    @NotNull
    protected ColumnSize computeWidth(@NotNull RowContext context,
        int index, boolean measuredRowsOnly, GC gc, Display display, Event event) {
        int maxWidth = 0;
        // Measures the text TextMetrics.measure builds for each hex digit 0 through f at
        // CommitLabels.labelLength and keeps the widest, so the column is sized for the widest
        // digit.
        for (int i = 0;  i < 16;  ++i) {
            Point extent = gc.textExtent(TextMetrics.measure("",
                CommitLabels.labelLength, Integer.toHexString(i).charAt(0)));
            maxWidth = Math.max(maxWidth, extent.x);
        }
        return new ColumnSize(maxWidth);
    }

    @Override
    protected void paintCell(AbstractRowItem item,
        @NotNull RowContext context, int index, int colX,
        int rowTop, int columnWidth, int rowHeight, int descent,
        boolean currentItem, boolean focused, boolean hover, Color fore, Color back,
        GC gc, Display display, Event trackingEvent) {
        Commit ref = item.getCommit();
        // Rows without a commit leave the cell blank, and appendText likewise adds nothing for
        // them.
        if (ref == null) {
            return;
        }

        gc.drawString(CommitLabels.getLabel(ref), colX, rowTop);
    }

    @Override
    protected void reset() {}

    @Override
    public void appendText(AbstractRowItem item, StringBuilder buf) {
        Commit ref = item.getCommit();
        if (ref == null) {
            return;
        }

        buf.append(CommitLabels.getLabel(ref));
    }
}
