package bravarix;

import java.util.function.IntFunction;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;

/**
 * The system colours (SWT.COLOR_*) of the display the graph is painted on.
 */
public final class SwtColorProvider {
    private final IntFunction<Color> source;

    public SwtColorProvider(@NotNull IntFunction<Color> source) {
        this.source = source;
    }

    @NotNull
    public Color get(int id) {
        return source.apply(id);
    }
}
