/*
 * Checks the refs tree beside the log. openOnRefs builds two commits with a topic branch, two
 * remote branches, a lightweight and an annotated tag and tracking config for main, then opens the
 * window. The window tests select log rows and expand and collapse the <More> node, whose children
 * are built only on expanding; the last test groups a hand-made ref list with no window.
 */
package bravarix;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectReader;
import org.eclipse.jgit.lib.RefUpdate;
import org.eclipse.jgit.lib.StoredConfig;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class RefsTreeTest {
    @Test
    void refsOfTheSelectedCommit(@TempDir Path dir) throws Exception {
        try (WindowFixture window = openOnRefs(dir)) {
            Tree tree = WindowFixture.find(window.main.refsArea, Tree.class);
            window.selectRow(1);
            // Row 1, the first commit, carries no refs, so the tree is empty.
            assertEquals(0, tree.getItemCount());
            window.selectRow(0);
            // The two tags show as the range v1.0-v1.1 with <More> after it; main, tracking
            // origin, is one entry, and origin/main is not listed on its own.
            assertEquals(List.of("v1.0-v1.1", "<More>", "topic", "main \u2194 origin", "origin/feature"), labels(tree.getItems()));
            select(tree, tree.getItem(0));
            String details = WindowFixture.find(window.main.refsArea, StyledText.class).getText();
            assertTrue(details.startsWith("This is the state of the file as present in v1.0...v1.1."), details);
        }
    }

    @Test
    void moreExpandsLazily(@TempDir Path dir) throws Exception {
        try (WindowFixture window = openOnRefs(dir)) {
            Tree tree = WindowFixture.find(window.main.refsArea, Tree.class);
            TreeItem more = tree.getItem(1);
            // The event's item names the node, and expanding fills it with the single tags.
            notify(tree, more, SWT.Expand);
            assertEquals(List.of("v1.0", "v1.1"), labels(more.getItems()));
            notify(tree, more, SWT.Collapse);
            // Collapsing drops the children and leaves one placeholder item with no data.
            assertEquals(1, more.getItemCount());
            assertNull(more.getItem(0).getData());

            notify(tree, more, SWT.Expand);
            TreeNode tag = (TreeNode) more.getItem(1).getData();
            select(tree, more.getItem(1));
            // Removing the selected v1.1 node and adding it back to <More> leaves the items as
            // v1.0, v1.1.
            tag.getParent().removeChild(tag);
            ((TreeNode) more.getData()).addChild(tag);
            assertEquals(List.of("v1.0", "v1.1"), labels(more.getItems()));
        }
    }

    @Test
    void sectionsOfTheRefList() {
        // lookupCommit only creates the commit object, so no repository is read.
        Commit commit = new Commit(new RevWalk((ObjectReader) null).lookupCommit(ObjectId.zeroId()));
        BranchTrackingMap tracking = new BranchTrackingMap(Ancestor.fromShortName("main"));
        tracking.addTracking(Ancestor.fromShortName("main"), Ancestor.fromRemote("origin", "main"));
        tracking.addTracking(Ancestor.fromShortName("fix"), Ancestor.fromRemote("origin", "fix"));
        // elsewhere tracks origin/tracked, a remote branch of another name.
        tracking.addTracking(Ancestor.fromShortName("elsewhere"), Ancestor.fromRemote("origin", "tracked"));
        List<RefEntry> entries = List.of(entry("refs/tags/v1", commit, 0, 0), entry("refs/remotes/origin/main", commit, 0, 0),
            entry("refs/stash", commit, 0, 0), entry("refs/heads/main", commit, 0, 2), entry("refs/remotes/origin/feature", commit, 0, 0),
            entry("refs/remotes/origin/tracked", commit, 0, 0), entry("refs/heads/fix", commit, 3, 0), entry("refs/heads/topic", commit, 1, 1),
            new RefEntry(Ancestor.NONE, commit, true, true, true, ItemStyle.plain, null, null, null));
        List result = RefListBuilder.groupRefs(entries, tracking);
        // Locals and the Ancestor.NONE entry, labelled HEAD, come first, then remotes, tags and
        // other refs; main merges with origin/main, tracked branches show ahead ↑ and behind ↓
        // counts, and untracked topic shows none although its counts are 1 and 1.
        assertEquals(List.of("topic", "HEAD", "fix \u21913", "main \u2194 origin \u21932", "origin/tracked", "origin/feature", "v1", "refs/stash"),
            result.stream().map(RefsTree::label).toList());
    }

    private static RefEntry entry(String fullName, Commit commit, int ahead, int behind) {
        Ancestor ref = Ancestor.fromFullName(fullName);
        // isStyled refs get ItemStyle.plain; the last two arguments are the ahead and behind
        // counts.
        return new RefEntry(ref, commit, false, false, true, ref.isStyled() ? ItemStyle.plain : null, null, ahead, behind);
    }

    private static WindowFixture openOnRefs(Path dir) throws Exception {
        WindowFixture window = new WindowFixture(dir);
        org.eclipse.jgit.lib.Repository repository = window.git.getRepository();
        window.commit("A", 1, "first");
        RevCommit head = window.commit("A", 2, "second");
        window.git.branchCreate().setName("topic").call();
        for (String remote : List.of("main", "feature")) {
            RefUpdate update = repository.updateRef("refs/remotes/origin/" + remote);
            update.setNewObjectId(head);
            update.update();
        }
        window.git.tag().setName("v1.0").setAnnotated(false).call();
        // v1.0 is lightweight and v1.1 annotated, both on the second commit.
        window.git.tag().setName("v1.1").setMessage("v1.1").call();
        StoredConfig config = repository.getConfig();
        config.setString("branch", "main", "remote", "origin");
        config.setString("branch", "main", "merge", "refs/heads/main");
        // This config makes main track origin's main, which the tree shows as "main ↔ origin".
        config.save();
        window.open(null);
        return window;
    }

    private static void notify(Tree tree, TreeItem item, int type) {
        Event event = new Event();
        event.item = item;
        tree.notifyListeners(type, event);
    }

    private static void select(Tree tree, TreeItem item) {
        tree.setSelection(item);
        // Tree.setSelection sends no Selection event, so the event is fired by hand.
        tree.notifyListeners(SWT.Selection, new Event());
    }

    private static List<String> labels(TreeItem[] items) {
        return Arrays.stream(items).map(TreeItem::getText).toList();
    }
}
