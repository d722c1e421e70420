package bravarix;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.jetbrains.annotations.NotNull;

/**
 * The shape of a node in the graph.
 */
public enum NodeStyle {
    DEFAULT;

    /** Draws the node centred at x, y. */
    public void draw(@NotNull GC gc, int x, int y, int diameter, @NotNull Color fill, @NotNull Color border) {
        gc.setBackground(fill);
        gc.fillOval(x - diameter / 2, y - diameter / 2, diameter, diameter);
        gc.setForeground(border);
        gc.drawOval(x - diameter / 2, y - diameter / 2, diameter, diameter);
    }
}
