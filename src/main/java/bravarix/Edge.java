package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * One lane of a row as text: '*' the node, '|' a lane going through, '/' or '\' a lane changing
 * place, ' ' no lane.
 */
public record Edge(char glyph) {
    public void draw(@NotNull StyledText text) {
        text.append(String.valueOf(glyph));
    }

    public boolean isVisible() {
        return glyph != ' ';
    }
}
