/*
 * Finds the next row whose refs match a typed name filter and selects it, scanning the table's
 * item list from a start row and stepping through wrapIndex in the direction the request type
 * gives.
 */
package bravarix;

import java.util.List;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;

public final class RefJumpSelector extends SelectorBase {
    private final LogTable selectionModel;
    private final RefMatcher matcher;

    public static RefJumpSelector create(@NotNull LogTable treeViewModel, @NotNull RefMatcher matcher) {
        return new RefJumpSelector(treeViewModel, matcher);
    }

    private RefJumpSelector(@NotNull LogTable selectionModel, @NotNull RefMatcher matcher) {
        super(selectionModel.getControl());
        this.selectionModel = selectionModel;
        this.matcher = matcher;
    }

    @Override
    protected boolean selectMatch(@NotNull String filterText, int type) {
        List items = selectionModel.getItems();
        int count = items.size();
        if (count == 0) {
            return false;
        }
        // A selection that is missing from the list gives indexOf -1, so the scan starts from row
        // 0.
        int row = Math.max(items.indexOf(selectionModel.getSelectedItem()), 0);
        int dir = 0;
        // Type -2 starts at the first row and 2 at the last; 0 starts at the selection, 1 just
        // after it and -1 just before it; positive dir scans forward and negative dir backward.
        switch (type) {
        case -2:
            dir = 1;
            row = 0;
            break;
        case 1:
            dir = 1;
            row = wrapIndex(row + 1, count);
            break;
        case 0:
            dir = 1;
            break;
        case -1:
            dir = -1;
            row = wrapIndex(row - 1, count);
            break;
        case 2:
            dir = -1;
            row = count - 1;
            break;
        default:
            throw new IllegalTypeException("unexpected " + type);
        }
        Predicate filter = RefFilters.NAME.parse(filterText);
        // Tries at most count rows; null rows are skipped, and the first match becomes the only
        // selection.
        for (int count2 = 0;  count2 < count;  ++count2) {
            RowItem item = (RowItem)items.get(row);
            if (item != null) {
                if (matcher.matches(item, filter)) {
                    selectionModel.setSelection(true, new RowItem[] {item});
                    return true;
                }
            }
            row = wrapIndex(row + dir, count);
        }
        return false;
    }
}
