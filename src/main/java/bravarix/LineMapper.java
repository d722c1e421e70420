/*
 * Maps a line number in an old file version to the matching line in a new version by going through
 * a shared base version. create turns the three blobs into line lists, and build diffs old against
 * base and base against new. mapLine then chains a forward run with an overlapping backward run to
 * estimate the new position, and searches that backward run for a line equal to the old one.
 */
package bravarix;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class LineMapper {
    private final LineList oldLines;
    private final LineList newLines;
    /**
     * Runs of the old-to-base diff; start and end are old line positions, and the other bounds are
     * base positions.
     */
    private final List forwardRuns;
    /**
     * Runs of the base-to-new diff; start and end are base positions, and the other bounds are new
     * line positions.
     */
    private final List backwardRuns;

    @Nullable
    public static LineMapper create(@Nullable Blob oldBlob, @Nullable Blob newBlob, @Nullable Blob baseBlob) throws IOException {
        LineList oldList = toLines(oldBlob);
        LineList newList = toLines(newBlob);
        // A missing base counts as an empty file
        LineList baseList = baseBlob != null ? LineMapper.toLines(baseBlob) : LineReader.read(new ByteArrayInputStream(new byte[0]), new byte[]{10});
        // Null when the old or new side is missing or binary, because toLines returns null for
        // those.
        return oldList != null && newList != null && baseList != null ? LineMapper.build(oldList, newList, baseList) : null;
    }

    private static LineMapper build(LineList oldList, LineList newList, LineList baseList) {
        List forward = Diff.compute(oldList, baseList);
        List backward = Diff.compute(baseList, newList);
        return new LineMapper(oldList, newList, forward, backward);
    }

    @Nullable
    public Integer mapLine(int line) {
        Run forwardMatch = null;

        // The first run whose inclusive range holds the line wins; a line outside every run has no
        // mapping.
        for (Object forwardRun : forwardRuns) {
            Run run = (Run) forwardRun;
            if (run.getStart() <= line && line <= run.getEnd()) {
                forwardMatch = run;
                break;
            }
        }

        if (forwardMatch == null) {
            return null;
        } else {
            Run backwardMatch = null;

            Object entry;
            for (Object backwardRun : this.backwardRuns) {
                entry = backwardRun;
                // Taking the max treats a run whose end lies before its start as covering just its
                // start, so the test below still accepts a backward run whose base range overlaps
                // the forward run's base range.
                int runEnd = Math.max(((Run) entry).getStart(), ((Run) entry).getEnd());
                int otherEnd = Math.max(forwardMatch.getOtherStart(), forwardMatch.getOtherEnd());
                if (runEnd >= forwardMatch.getOtherStart() && ((Run) entry).getStart() <= otherEnd) {
                    backwardMatch = (Run) entry;
                    break;
                }
            }

            if (backwardMatch == null) {
                return null;
            } else {
                LineHash hash = this.oldLines.get(line);

                // Offsets carried through both runs. For example, line 10, forwardMatch 8→12,
                // backwardMatch 13→20 gives 10-8+12-13+20 = 21.
                int target = line - forwardMatch.getStart() + forwardMatch.getOtherStart() - backwardMatch.getStart() + backwardMatch.getOtherStart();
                // Clamps the start of the downward scan to the run's end; with target 21 and
                // otherEnd 18 the scan begins at 18.
                entry = Math.min(backwardMatch.getOtherEnd(), target);

                // Search downwards from the expected position first, then upwards
                for (int candidate = (Integer) entry; candidate >= backwardMatch.getOtherStart(); --candidate) {
                    if (this.newLines.get(candidate).equals(hash)) {
                        return candidate;
                    }
                }

                // The upward scan resumes just above target, so no candidate is checked twice; if
                // target was clamped above, this starts past otherEnd and the loop does nothing.
                entry = Math.max(backwardMatch.getOtherStart(), target + 1);

                for (int candidate = (Integer) entry; candidate <= backwardMatch.getOtherEnd(); ++candidate) {
                    if (this.newLines.get(candidate).equals(hash)) {
                        return candidate;
                    }
                }

                return null;
            }
        }
    }

    @Nullable
    private static LineList toLines(@Nullable Blob blob) {
        if (blob != null && !blob.isBinary()) {
            LineList list = new LineList();
            Iterator iter = blob.getLines().iterator();

            while (iter.hasNext()) {
                RawLine next = (RawLine) iter.next();
                list.add(next.getText());
            }

            return list;
        } else {
            return null;
        }
    }

    private LineMapper(@NotNull LineList oldLines, @NotNull LineList newLines, @NotNull List forwardRuns, @NotNull List backwardRuns) {
        super();
        this.oldLines = oldLines;
        this.newLines = newLines;
        this.forwardRuns = forwardRuns;
        this.backwardRuns = backwardRuns;
    }
}
