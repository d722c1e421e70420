/*
 * Holds a text's lines as LineHash values in a JGit Sequence, so JGit's diff code can compare them
 * by index.
 */
package bravarix;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.diff.Sequence;

final class LineList extends Sequence {
    private final List<LineHash> lines = new ArrayList<>();

    void add(String text) {
        lines.add(new LineHash(text));
    }

    LineHash get(int index) {
        return lines.get(index);
    }

    @Override
    public int size() {
        return lines.size();
    }
}
