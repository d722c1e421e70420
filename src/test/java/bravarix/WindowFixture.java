/*
 * Builds a JGit repository with a main branch in the given folder, plus an SWT Display, then lets
 * a test add commits, open Main on the repository and read back what its log shows. Helpers
 * imitate user actions: selecting rows, copying with Ctrl+C and finding controls in the widget
 * tree. waitFor pumps the display's event loop until a condition holds, and properties sets system
 * properties for the span of a try block. close disposes the display and closes the Git handle, so
 * the fixture belongs in a try-with-resources.
 */
package bravarix;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.lib.PersonIdent;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;

import static org.junit.jupiter.api.Assertions.*;

/**
 * A repository made in a test's folder, Main's window opened on it, and what the window shows.
 */
final class WindowFixture implements AutoCloseable {
    final Path dir;
    final Git git;
    /**
     * Made with the fixture, and SWT ties a Display to the thread that creates it, so the fixture
     * must be built on the thread that runs the event loop.
     */
    final Display display = new Display();
    /**
     * Null until open is called, and selectRow and copyRows need it set.
     */
    Main main;

    WindowFixture(Path dir) throws Exception {
        this.dir = dir;
        // With main as the initial branch, the first commit lands on main rather than on JGit's
        // default branch name.
        git = Git.init().setDirectory(dir.toFile()).setInitialBranch("main").call();
    }

    /** Writes the files (a path, then its content; null deletes it) and commits all changes. */
    RevCommit commit(String author, int day, String message, String... pathsAndContents) throws Exception {
        // Entries come in pairs, so pathsAndContents must have an even length; an odd one throws
        // ArrayIndexOutOfBoundsException on the last path.
        for (int i = 0; i < pathsAndContents.length; i += 2) {
            Path path = dir.resolve(pathsAndContents[i]);
            // Parent folders are created even for a deletion, and Files.delete throws if the file
            // is absent.
            Files.createDirectories(path.getParent());
            if (pathsAndContents[i + 1] == null) {
                Files.delete(path);
            } else {
                Files.writeString(path, pathsAndContents[i + 1]);
            }
        }
        // The first add stages new and changed files; the second, with setUpdate, also stages
        // deletions of tracked files, which the first leaves out.
        git.add().addFilepattern(".").call();
        git.add().addFilepattern(".").setUpdate(true).call();
        // Day n is midnight UTC n days after the epoch, so day 1 is 86,400,000 ms; author and
        // committer share the identity, so both dates are fixed.
        PersonIdent ident = new PersonIdent(author, "a@example.org", new Date(day * 86_400_000L), TimeZone.getTimeZone("UTC"));
        // Allowing empty commits lets a call with no paths still make a commit.
        return git.commit().setAllowEmpty(true).setAuthor(ident).setCommitter(ident).setMessage(message).call();
    }

    Main open(FsPath file) throws Exception {
        // Each call makes a new Main on the same display and repository and replaces any earlier
        // one in main.
        main = new Main(display, "test", git.getRepository(), file);
        return main;
    }

    /** Selects a row of the log as a click does. */
    void selectRow(int row) {
        main.log.setSelection(true, new RowItem[] {(RowItem) main.log.getItems().get(row)});
    }

    /** The log's rows as Ctrl+C copies them. */
    List<String> copyRows() {
        Table table = (Table) main.log.getControl();
        // Every row is selected, then a KeyDown of 'c' with MOD1 (Ctrl, or Command on macOS) goes
        // to the table's listeners, so the result comes from the log's own copy handler.
        table.selectAll();
        Event event = new Event();
        event.keyCode = 'c';
        event.stateMask = SWT.MOD1;
        table.notifyListeners(SWT.KeyDown, event);
        Clipboard clipboard = new Clipboard(display);
        try {
            // The clipboard text is split into one string per row; String.split drops trailing
            // empty strings, so a final newline adds no empty row.
            return List.of(((String) clipboard.getContents(TextTransfer.getInstance())).split("\n"));
        } finally {
            // A Clipboard holds native resources, so it is disposed even when reading fails.
            clipboard.dispose();
        }
    }

    void waitFor(BooleanSupplier condition) {
        // Fails after 65 seconds; each pass dispatches one pending event or, when none is waiting,
        // sleeps 5 ms.
        long end = System.currentTimeMillis() + 65_000;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end, "gave up waiting");
            if (!display.readAndDispatch()) {
                LockSupport.parkNanos(5_000_000);
            }
        }
    }

    /** The first control of the type in parent, depth first. */
    static <T extends Control> T find(Control parent, Class<T> type) {
        if (type.isInstance(parent)) {
            return type.cast(parent);
        }
        // Only a Composite is searched inside; the parent itself is tested first, so passing a
        // Table with Table.class returns it, and null means no match anywhere below.
        for (Control child : parent instanceof Composite composite ? composite.getChildren() : new Control[0]) {
            T found = find(child, type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Selects a row of the table as a click does. */
    static void select(Table table, int row) {
        table.setSelection(row);
        // setSelection alone sends no Selection event in SWT, so one is sent by hand for listeners
        // to react as they would to a click.
        table.notifyListeners(SWT.Selection, new Event());
    }

    /** Sets system properties (a key, then its value) until close, which puts back what they were. */
    static AutoCloseable properties(String... keysAndValues) {
        Map<String, String> old = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            // The earlier value, or null when the key was unset, is kept so close can restore or
            // clear it; a repeated key stores the first pair's new value as its old one, so close
            // leaves that value in place.
            old.put(keysAndValues[i], System.getProperty(keysAndValues[i]));
            System.setProperty(keysAndValues[i], keysAndValues[i + 1]);
        }
        return () -> old.forEach((key, value) -> {
            if (value == null) {
                System.clearProperty(key);
            } else {
                System.setProperty(key, value);
            }
        });
    }

    @Override
    public void close() {
        // Disposing the display also disposes Main's window and every other widget on it.
        display.dispose();
        git.close();
    }
}
