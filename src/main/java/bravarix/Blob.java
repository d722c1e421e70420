/*
 * Wraps the raw bytes of a file. isBinary applies JGit's binary heuristic, and getLines splits the
 * content into lines without their line endings.
 */
package bravarix;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.diff.RawText;

/**
 * The content of a file at one commit.
 */
final class Blob {
    private final byte[] content;

    Blob(byte[] content) {
        this.content = content;
    }

    boolean isBinary() {
        return RawText.isBinary(content);
    }

    List<RawLine> getLines() {
        RawText text = new RawText(content);
        List<RawLine> lines = new ArrayList<>(text.size());
        // Empty content has no lines, so the result is then an empty list.
        for (int line = 0; line < text.size(); line++) {
            lines.add(new RawLine(text.getString(line)));
        }
        return lines;
    }
}
