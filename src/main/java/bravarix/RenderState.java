package bravarix;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

/**
 * The cell a row of the graph is painted in (x: its left, y: the text's top), whether the mouse
 * is over it, the GC's foreground and the display's colours; laneX is where its lanes start.
 */
public final class RenderState {
    public final int x;
    public final int y;
    public final boolean hover;
    public final Color foreground;
    public final SwtColorProvider colors;
    public int laneX;

    public RenderState(int x, int y, boolean hover, Color foreground, Color background, GraphLayout layout, SwtColorProvider colors, Display display) {
        this.x = x;
        this.y = y;
        this.hover = hover;
        this.foreground = foreground;
        this.colors = colors;
        this.laneX = x;
    }
}
