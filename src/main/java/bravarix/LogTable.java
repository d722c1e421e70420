/*
 * Shows the log rows in a virtual, owner-drawn SWT Table, with one row renderer per column.
 * setItems replaces the rows, resets each renderer, measures each column's width and fits the
 * columns to the client area. PaintItem events go to the column's renderer with padding, centring
 * and selection state applied. The anonymous RowContext lets renderers see the current rows and
 * the top visible index. Selection changes, hover tooltips from AbstractRenderer columns and
 * Ctrl+C copying are all driven from the listeners set up in the constructor.
 */
package bravarix;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The log table: an owner-drawn SWT Table whose columns are row renderers. Ctrl+C copies the
 * selected rows, their columns' text separated by tabs.
 */
public class LogTable {
    /**
     * Added once to the row height and on each side of every column.
     */
    private static final int PADDING = 4;

    private final Table table;
    private final List<AbstractRowRenderer> columns = new ArrayList<>();
    private final List<Integer> widths = new ArrayList<>();
    /**
     * Each listener receives the selected row, or null when nothing is selected.
     */
    private final List<Consumer<RowItem>> selectionListeners = new ArrayList<>();
    /**
     * Replaced as a whole by setItems. The context reads this field directly, so renderers always
     * see the current rows.
     */
    private List items = List.of();
    private final RowContext context = new RowContext() {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int index) {
            return items.get(index);
        }

        @Override
        public int getOffset() {
            // The top visible index; paint passes each row's index relative to it.
            return table.getTopIndex();
        }
    };

    public LogTable(@NotNull Composite parent) {
        // VIRTUAL means the table only keeps a count; every cell is painted from items.
        table = new Table(parent, SWT.VIRTUAL | SWT.MULTI | SWT.FULL_SELECTION);
        // Row height is the font height plus padding, so a 16-pixel font gives 20-pixel rows.
        table.addListener(SWT.MeasureItem, e -> e.height = e.gc.getFontMetrics().getHeight() + PADDING);
        // Clearing FOREGROUND stops the table from drawing its own text, while the background and
        // selection are still drawn before PaintItem.
        table.addListener(SWT.EraseItem, e -> e.detail &= ~SWT.FOREGROUND);
        table.addListener(SWT.PaintItem, this::paint);
        table.addListener(SWT.Resize, e -> fitColumns());
        table.addListener(SWT.Selection, e -> notifySelection());
        table.addListener(SWT.MouseHover, this::showToolTip);
        table.addListener(SWT.KeyDown, e -> {
            // MOD1 is the platform's command modifier; keyCode 'c' is lower case as SWT reports
            // letters.
            if ((e.stateMask & SWT.MOD1) != 0 && e.keyCode == 'c') {
                copy();
            }
        });
    }

    public void addColumn(@NotNull AbstractRowRenderer renderer) {
        new TableColumn(table, SWT.NONE);
        columns.add(renderer);
        // A width stays null until setItems measures it; fitColumns gives a null-width column
        // whatever room is left.
        widths.add(null);
    }

    public void addSelectionListener(@NotNull Consumer<RowItem> listener) {
        selectionListeners.add(listener);
    }

    public void setItems(@NotNull List rows) {
        items = rows;
        // The renderers are reset before the new rows are measured.
        columns.forEach(AbstractRowRenderer::reset);
        table.setItemCount(rows.size());
        GC gc = new GC(table);
        try {
            for (int i = 0; i < columns.size(); i++) {
                widths.set(i, columns.get(i).computeWidth(context, i, false, gc, table.getDisplay(), null).width());
            }
        } finally {
            // The GC holds a native resource, so it is freed even when measuring throws.
            gc.dispose();
        }
        fitColumns();
        // Makes the virtual table repaint every row from the new items.
        table.clearAll();
    }

    @NotNull
    public List getItems() {
        return items;
    }

    @Nullable
    public RowItem getSelectedItem() {
        int index = table.getSelectionIndex();
        // A selection index of -1 gives null.
        return index >= 0 ? (RowItem) items.get(index) : null;
    }

    /** Selects and reveals the rows; with notify the selection listeners hear of it. */
    public void setSelection(boolean notify, @NotNull RowItem[] rows) {
        // Rows not found in items are dropped and left unselected.
        table.setSelection(Arrays.stream(rows).mapToInt(items::indexOf).filter(i -> i >= 0).toArray());
        table.showSelection();
        if (notify) {
            notifySelection();
        }
    }

    @NotNull
    public Control getControl() {
        return table;
    }

    private void notifySelection() {
        RowItem item = getSelectedItem();
        selectionListeners.forEach(listener -> listener.accept(item));
    }

    private void fitColumns() {
        // With a client width of 500 and widths [80, null], rest is 500 - 88 = 412: column 0 gets
        // 88 and column 1 gets 412.
        int rest = table.getClientArea().width;
        for (Integer width : widths) {
            rest -= width != null ? width + 2 * PADDING : 0;
        }
        for (int i = 0; i < widths.size(); i++) {
            Integer width = widths.get(i);
            // Each null-width column gets the full rest, which is never less than 0.
            table.getColumn(i).setWidth(width != null ? width + 2 * PADDING : Math.max(rest, 0));
        }
    }

    private void paint(Event event) {
        int row = table.indexOf((TableItem) event.item);
        FontMetrics metrics = event.gc.getFontMetrics();
        // y centres the text line in the cell; a height of 20 and a font of 16 put it 2 pixels
        // down. The width excludes the padding on both sides.
        columns.get(event.index).paintCell((GraphItem) items.get(row), context, row - context.getOffset(), event.x + PADDING,
            event.y + (event.height - metrics.getHeight()) / 2, table.getColumn(event.index).getWidth() - 2 * PADDING, event.height,
            metrics.getDescent(), (event.detail & SWT.SELECTED) != 0, (event.detail & SWT.FOCUSED) != 0, (event.detail & SWT.HOT) != 0,
            event.gc.getForeground(), event.gc.getBackground(), event.gc, event.display, event);
    }

    /** A graph cell's tooltip is its row as the column's renderNode gives it. */
    private void showToolTip(Event event) {
        Point point = new Point(event.x, event.y);
        TableItem item = table.getItem(point);
        String text = null;
        for (int i = 0; item != null && i < columns.size(); i++) {
            // Only AbstractRenderer columns give a tooltip. Off such a cell the text stays null,
            // which clears the tooltip.
            if (columns.get(i) instanceof AbstractRenderer renderer && item.getBounds(i).contains(point)) {
                StyledText row = new StyledText();
                renderer.renderNode((GraphItem) items.get(table.indexOf(item)), item.getBounds(i).height, row, new RowState());
                text = row.toString();
            }
        }
        table.setToolTipText(text);
    }

    private void copy() {
        StringBuilder text = new StringBuilder();
        int[] rows = table.getSelectionIndices();
        // Rows are copied in table order, not the order they were selected in.
        Arrays.sort(rows);
        for (int row : rows) {
            for (int i = 0; i < columns.size(); i++) {
                // Columns are joined by tabs, and each row ends with a newline.
                text.append(i > 0 ? "\t" : "");
                columns.get(i).appendText((GraphItem) items.get(row), text);
            }
            text.append('\n');
        }
        // With nothing selected the clipboard is left alone.
        if (text.length() > 0) {
            Clipboard clipboard = new Clipboard(table.getDisplay());
            clipboard.setContents(new Object[] {text.toString()}, new Transfer[] {TextTransfer.getInstance()});
            clipboard.dispose();
        }
    }
}
