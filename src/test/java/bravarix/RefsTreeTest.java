package bravarix;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectReader;
import org.eclipse.jgit.lib.RefUpdate;
import org.eclipse.jgit.lib.StoredConfig;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class RefsTreeTest {
    static {
        System.setProperty("tree.check", "true");
    }

    private Display display;

    @AfterEach
    void disposeDisplay() {
        if (display != null) {
            display.dispose();
        }
    }

    @Test
    void refsOfTheSelectedCommit(@TempDir File dir) throws Exception {
        RefsTree refs = openRefsTree(dir);
        assertEquals(List.of("v1.0-v1.1", "<More>", "topic", "main \u2194 origin", "origin/feature"), labels(refs.getTree().getItems()));
        refs.setSelectedNode(refs.requireRoot().getChild(0));
        String details = ((org.eclipse.swt.custom.StyledText) refs.getTree().getParent().getChildren()[1]).getText();
        assertTrue(details.startsWith("This is the state of the file as present in v1.0...v1.1."), details);
    }

    @Test
    void moreExpandsLazily(@TempDir File dir) throws Exception {
        RefsTree refs = openRefsTree(dir);
        TreeNode more = refs.requireRoot().getChild(1);
        TreeItem item = refs.getTree().getItem(1);
        refs.setExpanded(more, true);
        assertEquals(List.of("v1.0", "v1.1"), labels(item.getItems()));
        refs.setExpanded(more, false);
        assertEquals(1, item.getItemCount());
        assertNull(item.getItem(0).getData());

        refs.setExpanded(more, true);
        TreeNode tag = more.getChild(1);
        refs.setSelectedNode(tag);
        more.removeChild(tag);
        assertFalse(refs.getSelectedNodes().contains(tag));
        more.addChild(tag);
        assertEquals(List.of("v1.0", "v1.1"), labels(item.getItems()));
    }

    @Test
    void sectionsOfTheRefList() {
        Commit commit = new Commit(new RevWalk((ObjectReader) null).lookupCommit(ObjectId.zeroId()));
        BranchTrackingMap tracking = new BranchTrackingMap(Ancestor.fromShortName("main"));
        tracking.addTracking(Ancestor.fromShortName("main"), Ancestor.fromRemote("origin", "main"));
        tracking.addTracking(Ancestor.fromShortName("fix"), Ancestor.fromRemote("origin", "fix"));
        tracking.addTracking(Ancestor.fromShortName("elsewhere"), Ancestor.fromRemote("origin", "tracked"));
        List<RefEntry> entries = List.of(entry("refs/tags/v1", commit, 0, 0), entry("refs/remotes/origin/main", commit, 0, 0),
            entry("refs/stash", commit, 0, 0), entry("refs/heads/main", commit, 0, 2), entry("refs/remotes/origin/feature", commit, 0, 0),
            entry("refs/remotes/origin/tracked", commit, 0, 0), entry("refs/heads/fix", commit, 3, 0), entry("refs/heads/topic", commit, 1, 1),
            new RefEntry(Ancestor.NONE, commit, true, true, true, ItemStyle.plain, null, null, null));
        List result = RefListBuilder.groupRefs(entries, tracking);
        assertEquals(List.of("topic", "HEAD", "fix \u21913", "main \u2194 origin \u21932", "origin/tracked", "origin/feature", "v1", "refs/stash"),
            result.stream().map(RefsTree::label).toList());
    }

    private static RefEntry entry(String fullName, Commit commit, int ahead, int behind) {
        Ancestor ref = Ancestor.fromFullName(fullName);
        return new RefEntry(ref, commit, false, false, true, ref.isStyled() ? ItemStyle.plain : null, null, ahead, behind);
    }

    private RefsTree openRefsTree(File dir) throws Exception {
        try (Git git = Git.init().setDirectory(dir).setInitialBranch("main").call()) {
            org.eclipse.jgit.lib.Repository repository = git.getRepository();
            git.commit().setAllowEmpty(true).setMessage("first").call();
            RevCommit head = git.commit().setAllowEmpty(true).setMessage("second").call();
            git.branchCreate().setName("topic").call();
            for (String remote : List.of("main", "feature")) {
                RefUpdate update = repository.updateRef("refs/remotes/origin/" + remote);
                update.setNewObjectId(head);
                update.update();
            }
            git.tag().setName("v1.0").setAnnotated(false).call();
            git.tag().setName("v1.1").setMessage("v1.1").call();
            StoredConfig config = repository.getConfig();
            config.setString("branch", "main", "remote", "origin");
            config.setString("branch", "main", "merge", "refs/heads/main");
            config.save();

            display = new Display();
            Main window = new Main(display, "test", repository, null);
            Snapshot snapshot = window.publisher.getSnapshot();
            RefsTree refs = new RefsTree(window.refsArea, snapshot, TrackingMapLoader.loadTracking(snapshot));
            window.commitListeners.add(refs::setCommit);
            window.log.setSelection(true, new RowItem[] {(RowItem) window.log.getItems().get(0)});
            return refs;
        }
    }

    private static List<String> labels(TreeItem[] items) {
        return Arrays.stream(items).map(TreeItem::getText).toList();
    }
}
