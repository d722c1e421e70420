/*
 * Compares two line lists with JGit's histogram diff and finds moved lines. compute turns each
 * edit into a Run with inclusive bounds, and moves uses those runs to pair each inserted line with
 * an equal line that another run removed.
 */
package bravarix;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jgit.diff.Edit;
import org.eclipse.jgit.diff.HistogramDiff;
import org.eclipse.jgit.diff.SequenceComparator;

final class Diff {
    /**
     * Lines match by their own equals and hashCode, so the diff compares line values and not
     * positions.
     */
    private static final SequenceComparator<LineList> COMPARATOR = new SequenceComparator<>() {
        @Override
        public boolean equals(LineList a, int ai, LineList b, int bi) {
            return a.get(ai).equals(b.get(bi));
        }

        @Override
        public int hash(LineList seq, int index) {
            return seq.get(index).hashCode();
        }
    };

    static List<Run> compute(LineList oldLines, LineList newLines) {
        List<Run> runs = new ArrayList<>();
        for (Edit edit : new HistogramDiff().diff(COMPARATOR, oldLines, newLines)) {
            runs.add(new Run(edit.getBeginA(), edit.getEndA() - 1, edit.getBeginB(), edit.getEndB() - 1));
        }
        return runs;
    }

    /**
     * For each new line, the old line it was moved from (an equal, not blank line that another
     * run removed), else -1.
     */
    static int[] moves(List<Run> runs, LineList oldLines, LineList newLines) {
        int[] moves = new int[newLines.size()];
        Arrays.fill(moves, -1);
        Map<LineHash, Deque<Integer>> removed = new HashMap<>();
        for (Run run : runs) {
            for (int line = run.getStart(); line <= run.getEnd(); line++) {
                // Each removed old line is queued under its value in ascending line order, so
                // equal lines are offered oldest first.
                removed.computeIfAbsent(oldLines.get(line), hash -> new ArrayDeque<>()).add(line);
            }
        }
        for (Run run : runs) {
            for (int line = run.getOtherStart(); line <= run.getOtherEnd(); line++) {
                Deque<Integer> candidates = removed.get(newLines.get(line));
                // Blank lines are never matched, since they would pair up by chance.
                if (candidates != null && !newLines.get(line).text().isBlank()) {
                    // The source must lie outside this run's own removed range; a line that one
                    // run replaced in place is an edit, not a move.
                    Integer from = candidates.stream().filter(old -> old < run.getStart() || old > run.getEnd()).findFirst().orElse(null);
                    if (from != null) {
                        // Removing the used line means each old line is the source of at most one
                        // new line.
                        candidates.remove(from);
                        moves[line] = from;
                    }
                }
            }
        }
        return moves;
    }
}
