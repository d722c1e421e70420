package bravarix;

import java.util.function.IntFunction;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * Helpers for SWT mouse and paint events.
 */
public final class MouseEventUtil {
    /** The whole-number factor by which the control's monitor enlarges pixels (at least 1). */
    public static int scale(@NotNull Control control) {
        return Math.max(1, control.getMonitor().getZoom() / 100);
    }

    @NotNull
    public static IntFunction<Color> toColorSource(@NotNull Display display) {
        return display::getSystemColor;
    }
}
