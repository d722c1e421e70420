/*
 * Sends key events to the log table to check type-to-jump. Typed text selects the first row whose
 * ref matches, F3 and Shift+F3 move to the next and previous match, Alt+Home and Alt+End move to
 * the first and last match, and Escape drops the typed text.
 */
package bravarix;

import java.nio.file.Path;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class JumpTest {
    @Test
    void typingInTheWindowsLogJumpsToRefs(@TempDir Path dir) throws Exception {
        try (WindowFixture window = new WindowFixture(dir)) {
            int day = 1;
            window.commit("A", day, "1");
            for (String branch : new String[] {"feature-a", "feature-b", "feature-bx"}) {
                window.commit("A", ++day, branch);
                window.git.branchCreate().setName(branch).call();
            }
            window.commit("A", ++day, "main");
            LogTable log = window.open(null).log;
            List rows = log.getItems();
            Control table = log.getControl();
            type(table, 10, "feat");
            // Rows run newest first, so row 1 is feature-bx, the first ref containing "feat".
            assertSame(rows.get(1), log.getSelectedItem());
            key(table, 20, SWT.F3, 0);
            assertSame(rows.get(2), log.getSelectedItem());
            key(table, 30, SWT.F3, SWT.SHIFT);
            assertSame(rows.get(1), log.getSelectedItem());
            // Alt+Home stays on row 1, already the first match; Alt+End goes to feature-a in row
            // 3.
            key(table, 40, SWT.HOME, SWT.ALT);
            assertSame(rows.get(1), log.getSelectedItem());
            key(table, 50, SWT.END, SWT.ALT);
            assertSame(rows.get(3), log.getSelectedItem());
            // After the pause the text starts a new search, and the trailing space anchors "-b" at
            // the end, matching feature-b and not feature-bx.
            type(table, 5000, "-b ");
            assertSame(rows.get(2), log.getSelectedItem());
            // No ref matches zzz, so the selection stays where it was.
            type(table, 9000, "zzz");
            assertSame(rows.get(2), log.getSelectedItem());
            key(table, 9010, SWT.ESC, 0);
            // Escape dropped zzz, so main, typed ten milliseconds later, starts a new search.
            type(table, 9020, "main");
            assertSame(rows.get(0), log.getSelectedItem());
        }
    }

    private static void type(Control control, int time, String text) {
        for (char c : text.toCharArray()) {
            Event event = new Event();
            event.character = c;
            event.keyCode = c;
            // Each character is one millisecond after the one before, so a word counts as a single
            // burst of typing.
            event.time = time++;
            control.notifyListeners(SWT.KeyDown, event);
        }
    }

    private static void key(Control control, int time, int keyCode, int stateMask) {
        Event event = new Event();
        event.keyCode = keyCode;
        event.stateMask = stateMask;
        event.time = time;
        control.notifyListeners(SWT.KeyDown, event);
    }
}
