/*
 * Builds a history with a branch merged without fast-forward, opens the window and checks the log.
 * The newest row starts selected, a copied row gives graph text, short id, author and date, the
 * author column fits the widest initials, and hovering a graph cell shows its lanes as text.
 */
package bravarix;

import java.nio.file.Path;
import java.util.List;

import org.eclipse.jgit.api.MergeCommand;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class LogTest {
    @Test
    void logOfARepositoryInTheWindow(@TempDir Path dir) throws Exception {
        try (WindowFixture window = new WindowFixture(dir)) {
            RevCommit first = window.commit("Alice Smith", 1, "First line\nsecond line\n\nbody");
            window.git.checkout().setCreateBranch(true).setName("feature").call();
            RevCommit feature = window.commit("Bob Jones", 2, "Feature");
            window.git.checkout().setName("main").call();
            RevCommit main = window.commit("Alice Smith", 3, "Main");
            window.git.merge().include(feature).setFastForward(MergeCommand.FastForwardMode.NO_FF).setCommit(false).call();
            RevCommit merge = window.commit("Alice Smith", 4, "Merge feature");

            LogTable log = window.open(null).log;
            assertSame(log.getItems().get(0), log.getSelectedItem());
            // A commit of day n is dated 1970-01-(n+1) in UTC; the message lines before the blank
            // line are joined with a space and the body is left out.
            assertEquals(List.of("(main) Merge feature\t" + merge.abbreviate(7).name() + "\tAlice Smith\t1970-01-05 00:00:00 +0000",
                "Main\t" + main.abbreviate(7).name() + "\tAlice Smith\t1970-01-04 00:00:00 +0000",
                "(feature) Feature\t" + feature.abbreviate(7).name() + "\tBob Jones\t1970-01-03 00:00:00 +0000",
                "First line second line\t" + first.abbreviate(7).name() + "\tAlice Smith\t1970-01-02 00:00:00 +0000"), window.copyRows());

            Table table = (Table) log.getControl();
            GC gc = new GC(table);
            // The width is the wider of the two authors' initials plus 8 pixels.
            assertEquals(Math.max(gc.textExtent("AS").x, gc.textExtent("BJ").x) + 8, table.getColumn(2).getWidth());
            gc.dispose();
            // Only rows 0 and 2 are hovered, so row 1's entry is never read.
            String[] lanes = {"*  \\", null, "|  *"};
            for (int row : new int[] {0, 2}) {
                Rectangle cell = table.getItem(row).getBounds(0);
                Event hover = new Event();
                // The hover point lies one pixel inside the row's graph cell.
                hover.x = cell.x + 1;
                hover.y = cell.y + 1;
                table.notifyListeners(SWT.MouseHover, hover);
                assertEquals(lanes[row], table.getToolTipText());
            }
        }
    }
}
