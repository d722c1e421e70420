package bravarix;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A ref label of a graph row: its text in a box of color (none: only the border); the current
 * ref's text is bold.
 */
public record RefPair(@NotNull String label, @Nullable Color color, boolean current) {
    static final int GAP = 4;
    private static final int PADDING = 3;

    /** The width of the labels drawn one after another. */
    static int extent(@NotNull List<RefPair> pairs, @NotNull GC gc) {
        int width = 0;
        for (RefPair pair : pairs) {
            width += (width > 0 ? GAP : 0) + pair.width(gc);
        }
        return width;
    }

    int width(@NotNull GC gc) {
        Font font = gc.getFont();
        gc.setFont(font(font));
        int width = gc.textExtent(label).x + 2 * PADDING;
        gc.setFont(font);
        return width;
    }

    /** Draws the label at x on the text line of state; returns its width. */
    int draw(@NotNull GC gc, int x, @NotNull RenderState state) {
        int width = width(gc);
        Font font = gc.getFont();
        Color background = gc.getBackground();
        int height = gc.getFontMetrics().getHeight();
        gc.setFont(font(font));
        if (color != null) {
            gc.setBackground(color);
            gc.fillRoundRectangle(x, state.y - 1, width, height + 1, 6, 6);
        }
        gc.setForeground(state.colors.get(SWT.COLOR_DARK_GRAY));
        gc.drawRoundRectangle(x, state.y - 1, width, height + 1, 6, 6);
        gc.setForeground(color != null ? state.colors.get(SWT.COLOR_BLACK) : state.foreground);
        gc.drawString(label, x + PADDING, state.y, true);
        gc.setFont(font);
        gc.setBackground(background);
        return width;
    }

    @NotNull
    private Font font(@NotNull Font font) {
        FontData data = font.getFontData()[0];
        return current ? UiThread.fonts().createFont(new FontData(data.getName(), data.getHeight(), SWT.BOLD)) : font;
    }
}
