/*
 * Builds text by appending strings, recording for each one a Run with its start offset, length and
 * Style. Empty strings add no run. appendLink also maps the run it just added to an action id.
 * append(String) uses the style last set through setStyle.
 */
package bravarix;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Text built in runs, each with its Style; views draw it.
 */
public final class StyledText {

    public static final class Run {
        public final int start;
        public final int length;
        @NotNull public final Style style;

        Run(int start, int length, @NotNull Style style) {
            this.start = start;
            this.length = length;
            this.style = style;
        }
    }

    private final StringBuilder text = new StringBuilder();
    private final List<Run> runs = new ArrayList<>();

    public void append(@NotNull String string) {
        append(string, style);
    }

    public void append(@NotNull String string, @NotNull Style style) {
        if (!string.isEmpty()) {
            // The run starts at the text's current length, so appending "ab" and then bold "cd"
            // gives runs (0, 2, plain) and (2, 2, bold) over "abcd".
            runs.add(new Run(text.length(), string.length(), style));
            text.append(string);
        }
    }

    public void appendBold(@NotNull String string) {
        append(string, Style.BOLD);
    }

    public void appendRef(@NotNull String refName) {
        append(refName, Style.BOLD);
    }

    public void appendLines(int count) {
        // The newlines take the current style of setStyle; a count of 0 appends nothing.
        append("\n".repeat(count));
    }

    public int length() {
        return text.length();
    }

    @NotNull
    public List<Run> getRuns() {
        return Collections.unmodifiableList(runs);
    }

    @Override
    public String toString() {
        return text.toString();
    }

    private static final Style LINK = new Style("link");
    private final Map<Run, String> linkActions = new HashMap<>();

    /**
     * A run that a view shows as a link; clicking it gives actionId to its owner.
     */
    public void appendLink(@NotNull String label, @NotNull String actionId) {
        if (!label.isEmpty()) {
            append(label, LINK);
            // The label is non-empty, so append did add a run and the last run is this label's.
            // Run does not override equals, so lookups need that same Run object.
            linkActions.put(runs.get(runs.size() - 1), actionId);
        }
    }

    @Nullable
    public String getLinkAction(@NotNull Run run) {
        return linkActions.get(run);
    }

    @NotNull private Style style = Style.PLAIN;

    /**
     * Sets how append(String) shows what follows: plain for font style 0 (SWT.NORMAL), else bold.
     */
    public void setStyle(int fontStyle) {
        style = fontStyle == SWT.NORMAL ? Style.PLAIN : Style.BOLD;
    }

    /** Moves on by count blank columns. */
    public void advance(int count) {
        // Always plain, whatever setStyle last chose.
        append(" ".repeat(count), Style.PLAIN);
    }
}
