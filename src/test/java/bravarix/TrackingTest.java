/*
 * Checks how upstream tracking is read from a Git repository's branch configuration into a
 * BranchTrackingMap, what that map refuses to record, and that CommitParents.getUniqueParents
 * drops repeated parents of a merge commit. The repository tests each build a throwaway JGit
 * repository in a JUnit temporary folder. The duplicate-parent test writes merge commits with a
 * chosen parent list straight through an ObjectInserter.
 */
package bravarix;

import java.io.File;
import java.util.List;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.lib.CommitBuilder;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectInserter;
import org.eclipse.jgit.lib.PersonIdent;
import org.eclipse.jgit.lib.StoredConfig;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class TrackingTest {
    @Test
    void trackingFromTheConfig(@TempDir File dir) throws Exception {
        try (Git git = Git.init().setDirectory(dir).setInitialBranch("main").call()) {
            StoredConfig config = git.getRepository().getConfig();
            // The four branch sections cover these cases: main tracks a branch of remote upstream,
            // local tracks main in this repository, noRemote has only a merge key, and noMerge has
            // only a remote key.
            config.setString("branch", "main", "remote", "upstream");
            config.setString("branch", "main", "merge", "refs/heads/trunk");
            config.setString("branch", "local", "remote", ".");
            config.setString("branch", "local", "merge", "refs/heads/main");
            config.setString("branch", "noRemote", "merge", "refs/heads/dev");
            config.setString("branch", "noMerge", "remote", "origin");
            BranchTrackingMap map = TrackingMapLoader.loadTracking(new Repository(git.getRepository()));
            // HEAD points at the unborn main branch here, so main is expected as the default
            // target; the detached checkout below changes that.
            assertEquals(Ancestor.fromShortName("main"), map.getDefaultTarget());
            assertEquals(Ancestor.fromRemote("upstream", "trunk"), map.getUpstream(Ancestor.fromShortName("main")));
            // Remote "." is Git's name for the local repository, so local's upstream is the plain
            // branch main, and that makes main a branch with trackers.
            assertEquals(Ancestor.fromShortName("main"), map.getUpstream(Ancestor.fromShortName("local")));
            assertTrue(map.hasTrackers(Ancestor.fromShortName("main")));
            // A merge key without a remote is expected to resolve against origin.
            assertEquals(Ancestor.fromRemote("origin", "dev"), map.getUpstream(Ancestor.fromShortName("noRemote")));
            // A remote without a merge key yields no upstream at all.
            assertNull(map.getUpstream(Ancestor.fromShortName("noMerge")));

            // A commit is needed first, because checking out a commit id detaches HEAD and there
            // must be a commit to point at.
            RevCommit commit = git.commit().setAllowEmpty(true).setMessage("m").call();
            git.checkout().setName(commit.name()).call();
            assertEquals(Ancestor.DEFAULT, TrackingMapLoader.loadTracking(new Repository(git.getRepository())).getDefaultTarget());
        }
    }

    @Test
    void trackingMapKeepsOnlyBranchUpstreams() {
        Ancestor branch = Ancestor.fromShortName("topic");
        Ancestor first = Ancestor.fromRemote("origin", "topic");
        Ancestor second = Ancestor.fromRemote("origin", "other");
        BranchTrackingMap map = new BranchTrackingMap(Ancestor.DEFAULT);
        // Neither entry may be kept: the first has Ancestor.NONE as its branch and the second
        // points at a tag.
        map.addTracking(Ancestor.NONE, first);
        map.addTracking(branch, Ancestor.fromFullName("refs/tags/v1"));
        assertNull(map.getUpstream(branch));
        assertFalse(map.hasTrackers(first));

        // Given two upstreams for one branch, the later one is returned, yet both still count as
        // tracked.
        map.addTracking(branch, first);
        map.addTracking(branch, second);
        assertEquals(second, map.getUpstream(branch));
        assertTrue(map.hasTrackers(first));
        assertTrue(map.hasTrackers(second));
    }

    @Test
    void duplicateParentsAreDropped(@TempDir File dir) throws Exception {
        try (Git git = Git.init().setDirectory(dir).call(); RevWalk walk = new RevWalk(git.getRepository())) {
            RevCommit a = git.commit().setAllowEmpty(true).setMessage("a").call();
            RevCommit b = git.commit().setAllowEmpty(true).setMessage("b").call();
            // Parents a, b, a come back as a then b in first-seen order, and a, a collapses to a
            // alone.
            assertEquals(List.of(a, b), List.of(CommitParents.getUniqueParents(walk.parseCommit(merge(git, a, b, a)))));
            assertEquals(List.of(a), List.of(CommitParents.getUniqueParents(walk.parseCommit(merge(git, a, a)))));
        }
    }

    /**
     * Writes a commit with the given parents and the first parent's tree, and moves no ref, so the
     * returned id is the only way to reach it.
     */
    private static ObjectId merge(Git git, RevCommit... parents) throws Exception {
        try (ObjectInserter inserter = git.getRepository().newObjectInserter()) {
            CommitBuilder builder = new CommitBuilder();
            builder.setTreeId(parents[0].getTree());
            builder.setParentIds(parents);
            builder.setAuthor(new PersonIdent("A", "a@example.org"));
            builder.setCommitter(builder.getAuthor());
            builder.setMessage("merge");
            ObjectId id = inserter.insert(builder);
            // Flushing makes the new object readable by the RevWalk that parses it next.
            inserter.flush();
            return id;
        }
    }
}
