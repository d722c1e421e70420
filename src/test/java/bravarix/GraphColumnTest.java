/*
 * Checks the log's graph column: ref labels before each commit's message, rename and move markers
 * in a file's log, the width cap of the ref labels and the colour of each kind of ref. The first
 * two tests open a window through WindowFixture; the others build the label provider and the
 * colour scheme directly.
 */
package bravarix;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.RefUpdate;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class GraphColumnTest {
    @Test
    void refLabelsOfTheRows(@TempDir Path dir) throws Exception {
        try (WindowFixture window = new WindowFixture(dir)) {
            window.commit("A", 1, "First");
            for (String tag : new String[] {"v1.0", "v1.1", "other"}) {
                window.git.tag().setName(tag).call();
            }
            RevCommit head = window.commit("A", 2, "Second");
            window.git.branchCreate().setName("topic").call();
            RefUpdate remote = window.git.getRepository().updateRef("refs/remotes/origin/main");
            remote.setNewObjectId(head);
            remote.forceUpdate();
            window.open(null);
            // Three tags on one commit show as the range v1.0-v1.1, then other, then <More>; the
            // remote branch follows the local ones.
            assertEquals(List.of("(main, topic, origin/main) Second", "(v1.0-v1.1, other, <More>) First"), graphText(window));
        }
    }

    @Test
    void fileLogShowsRenamesOnTheirCommits(@TempDir Path dir) throws Exception {
        try (WindowFixture window = new WindowFixture(dir)) {
            String text = "one\ntwo\nthree\n";
            window.commit("A", 1, "Add", "a.txt", text);
            window.commit("A", 2, "Other file", "other.txt", "");
            window.commit("A", 3, "Rename", "a.txt", null, "b.txt", text);
            window.commit("A", 4, "Move", "b.txt", null, "some/deepest/b.txt", text);
            window.commit("A", 5, "Rename deep", "some/deepest/b.txt", null, "some/deepest/c.txt", text);
            window.commit("A", 6, "Move and rename", "some/deepest/c.txt", null, "docs/d.txt", text);
            // The log opened on docs/d.txt leaves out "Other file", which never touched this file,
            // and marks each commit where the path changed.
            window.open(FsPath.parse("docs/d.txt"));
            assertEquals(List.of("[Moved from /some/deepest/c.txt] (main) Move and rename", "[Renamed] Rename deep", "[Moved from /] Move",
                "[Renamed from a.txt] Rename", "Add"), graphText(window));
        }
    }

    @Test
    void refLabelsAreCutAtMaxRefsLength() {
        Display display = new Display();
        try {
            Shell shell = new Shell(display);
            RefCommentProvider labels = new RefCommentProvider(item -> List.of(), item -> null);
            labels.control = shell;
            shell.setSize(4000, 100);
            // In a wide shell the width reaches MAX_REFS_LENGTH scaled for the shell; in a
            // 400-pixel shell it is 100.
            assertEquals(LogGraphSettings.MAX_REFS_LENGTH * MouseEventUtil.scale(shell), labels.computeWidth());
            shell.setSize(400, 100);
            assertEquals(100, labels.computeWidth());
        } finally {
            display.dispose();
        }
    }

    @Test
    void refColorsTagBeforeRemoteBeforeLocal() {
        ColorTheme theme = new ColorTheme();
        RefColorScheme scheme = new RefColorScheme(theme);
        Commit commit = new Commit(new RevCommit(ObjectId.zeroId()) {});
        List<Color> colors = new ArrayList<>();
        for (String ref : new String[] {"refs/tags/v1", "refs/remotes/origin/main", "refs/heads/main", "HEAD", "refs/notes/commits"}) {
            Ancestor ancestor = Ancestor.fromFullName(ref);
            // Refs that isStyled marks get ItemStyle.plain, others null; HEAD and the notes ref
            // both expect graph.branch.other.
            colors.add(scheme.getRefColor(new RefEntry(ancestor, commit, false, false, true, ancestor.isStyled() ? ItemStyle.plain : null, null, null, null)));
        }
        assertEquals(List.of(theme.getColor("graph.tag"), theme.getColor("graph.branch.remote"), theme.getColor("graph.branch.local"),
            theme.getColor("graph.branch.other"), theme.getColor("graph.branch.other")), colors);
    }

    /** The graph column's text of each row as the log copies it. */
    private static List<String> graphText(WindowFixture window) {
        // Copied rows are tab-separated, so the text before the first tab is the graph column.
        return window.copyRows().stream().map(row -> row.substring(0, row.indexOf('\t'))).toList();
    }
}
