package bravarix;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;

/**
 * How the graph column is shown: hidden (no lanes nor nodes, only the labels and messages) and compact
 * (no ref labels); the settings log.graph.hidden and log.graph.compact give their start values.
 */
public class GraphSettings {
    static final AtomicBoolean hidden = new AtomicBoolean(Boolean.getBoolean("log.graph.hidden"));
    static final AtomicBoolean compact = new AtomicBoolean(Boolean.getBoolean("log.graph.compact"));

    /** A switch for a menu; renderers take it on their next measure. */
    public record Toggle(@NotNull String label, @NotNull AtomicBoolean value) {
    }

    public GraphSettings(@NotNull List actions, @NotNull AbstractRenderer renderer) {
        actions.add(new Toggle("Hide Graph", hidden));
        actions.add(new Toggle("Compact Graph", compact));
    }
}
