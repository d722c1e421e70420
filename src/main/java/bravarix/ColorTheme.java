/*
 * Maps fixed keys to the colours of the graph's ref labels.
 */
package bravarix;

import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;

/**
 * The colours of the graph's ref labels by key.
 */
public final class ColorTheme {
    /**
     * The colours are made once per theme, and the immutable map cannot be changed later.
     */
    private final Map<String, Color> colors = Map.of(
        "graph.tag", new Color(0xf5, 0xd7, 0x6e),
        "graph.branch.local", new Color(0xa8, 0xe0, 0xa0),
        "graph.branch.remote", new Color(0xa6, 0xc8, 0xf0),
        "graph.branch.other", new Color(0xe0, 0xc0, 0xe0),
        "graph.ref.border", new Color(0x60, 0x60, 0x60));

    @NotNull
    public Color getColor(@NotNull String key) {
        // A key outside this set gives null.
        return colors.get(key);
    }
}
