package bravarix;

import java.util.function.IntFunction;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;

/**
 * Helpers for SWT mouse and paint events.
 */
public final class MouseEventUtil {

    /**
     * Widens an item event to the right edge of its cell.
     */
    public static void adjustItemEvent(Event event) {
        if (event.item instanceof TreeItem) {
            Rectangle cell = ((TreeItem) event.item).getBounds(event.index);
            event.width = Math.max(event.width, cell.x + cell.width - event.x);
        }
    }

    /**
     * The item's foreground is left to the paint handler, and no hover highlight is drawn.
     */
    public static void handleEraseItem(Event event) {
        event.detail &= ~(SWT.FOREGROUND | SWT.HOT);
    }

    /**
     * A menu asked for by keyboard opens below the first selected item instead of at the mouse.
     */
    public static void handleMenuDetect(Event event) {
        if (event.detail != SWT.MENU_KEYBOARD || !(event.widget instanceof Tree)) {
            return;
        }
        Tree tree = (Tree) event.widget;
        TreeItem[] selection = tree.getSelection();
        if (selection.length > 0) {
            Rectangle bounds = selection[0].getBounds();
            Point location = tree.toDisplay(bounds.x, bounds.y + bounds.height);
            event.x = location.x;
            event.y = location.y;
        }
    }

    /** The whole-number factor by which the control's monitor enlarges pixels (at least 1). */
    public static int scale(@NotNull Control control) {
        return Math.max(1, control.getMonitor().getZoom() / 100);
    }

    @NotNull
    public static IntFunction<Color> toColorSource(@NotNull Display display) {
        return display::getSystemColor;
    }
}
