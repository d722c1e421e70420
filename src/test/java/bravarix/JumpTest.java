package bravarix;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jgit.api.Git;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class JumpTest {
    record Row(String name) implements RowItem {
    }

    @Test
    void typingInTheWindowsLogJumpsToRefs(@TempDir File dir) throws Exception {
        try (Git git = Git.init().setDirectory(dir).setInitialBranch("main").call()) {
            git.commit().setAllowEmpty(true).setMessage("1").call();
            for (String branch : new String[] {"feature-a", "feature-b", "feature-bx"}) {
                git.commit().setAllowEmpty(true).setMessage(branch).call();
                git.branchCreate().setName(branch).call();
            }
            git.commit().setAllowEmpty(true).setMessage("main").call();
            Display display = new Display();
            try {
                TreeView log = new Main(display, "test", git.getRepository(), null).log;
                List rows = log.getItems();
                Control table = log.getControl();
                type(table, 10, "feat");
                assertSame(rows.get(1), log.getSelectedItem());
                key(table, 20, SWT.F3, 0);
                assertSame(rows.get(2), log.getSelectedItem());
                key(table, 30, SWT.F3, SWT.SHIFT);
                assertSame(rows.get(1), log.getSelectedItem());
                key(table, 40, SWT.HOME, SWT.ALT);
                assertSame(rows.get(1), log.getSelectedItem());
                key(table, 50, SWT.END, SWT.ALT);
                assertSame(rows.get(3), log.getSelectedItem());
                type(table, 5000, "-b ");
                assertSame(rows.get(2), log.getSelectedItem());
                type(table, 9000, "zzz");
                assertSame(rows.get(2), log.getSelectedItem());
                key(table, 9010, SWT.ESC, 0);
                type(table, 9020, "main");
                assertSame(rows.get(0), log.getSelectedItem());
            } finally {
                display.dispose();
            }
        }
    }

    @Test
    void fiveTypesSearchFromTheSelectionAndWrap() {
        Display display = new Display();
        try {
            TreeView view = new TreeView(new Shell(display));
            List<Row> rows = Arrays.asList(new Row("feat-1"), null, new Row("x"), new Row("feat-2"), new Row("y"));
            view.setItems(rows);
            RefJumpSelector selector = RefJumpSelector.create(view, (row, filter) -> filter.test(((Row) row).name()));
            int[][] typeFromTo = {{0, 3, 3}, {1, 3, 0}, {1, 0, 3}, {-1, 3, 0}, {-1, 0, 3}, {-2, 3, 0}, {2, 0, 3}};
            for (int[] step : typeFromTo) {
                view.setSelection(false, new RowItem[] {rows.get(step[1])});
                assertTrue(selector.selectMatch("feat", step[0]));
                assertSame(rows.get(step[2]), view.getSelectedItem(), Arrays.toString(step));
            }
            assertFalse(selector.selectMatch("zzz", 0));
            assertSame(rows.get(3), view.getSelectedItem());
            view.setSelection(false, new RowItem[] {rows.get(0)});
            assertTrue(selector.selectMatch("", 1));
            assertSame(rows.get(2), view.getSelectedItem());
            assertThrows(IllegalTypeException.class, () -> selector.selectMatch("feat", 3));
            assertEquals(4, SelectorBase.wrapIndex(-1, 5));
        } finally {
            display.dispose();
        }
    }

    private static void type(Control control, int time, String text) {
        for (char c : text.toCharArray()) {
            Event event = new Event();
            event.character = c;
            event.keyCode = c;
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
