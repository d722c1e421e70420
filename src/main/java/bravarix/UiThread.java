package bravarix;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * Resources of the UI thread's display.
 */
public final class UiThread {
    private static final Fonts FONTS = new Fonts();

    @NotNull
    public static Fonts fonts() {
        return FONTS;
    }

    /** Fonts by their data, made once on the current display and disposed with it. */
    public static final class Fonts {
        private final Map<FontData, Font> fonts = new HashMap<>();

        @NotNull
        public Font createFont(@NotNull FontData data) {
            Font font = fonts.get(data);
            if (font == null) {
                Display display = Display.getCurrent();
                font = new Font(display, data);
                display.disposeExec(() -> fonts.remove(data).dispose());
                fonts.put(data, font);
            }
            return font;
        }
    }
}
