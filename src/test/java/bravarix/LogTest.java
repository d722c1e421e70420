package bravarix;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.MergeCommand;
import org.eclipse.jgit.lib.PersonIdent;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class LogTest {
    @Test
    void logOfARepositoryInTheWindow(@TempDir File dir) throws Exception {
        try (Git git = Git.init().setDirectory(dir).setInitialBranch("main").call()) {
            RevCommit first = commit(git, "Alice Smith", 1, "First line\nsecond line\n\nbody");
            git.checkout().setCreateBranch(true).setName("feature").call();
            RevCommit feature = commit(git, "Bob Jones", 2, "Feature");
            git.checkout().setName("main").call();
            RevCommit main = commit(git, "Alice Smith", 3, "Main");
            RevCommit merge = git.getRepository().parseCommit(git.merge().include(feature).setFastForward(MergeCommand.FastForwardMode.NO_FF)
                .setMessage("Merge feature").call().getNewHead());

            Display display = new Display();
            try {
                Main window = new Main(display, "test", git.getRepository(), null);
                List rows = window.log.getItems();
                assertEquals(List.of(merge, main, feature, first), rows.stream().map(row -> ((RefItem) row).getRef().getRevCommit()).toList());
                RefItem top = (RefItem) rows.get(0);
                RefItem featureRow = (RefItem) rows.get(2);
                assertSame(top, window.log.getSelectedItem());
                assertEquals("First line second line", ((RefItem) rows.get(3)).getTitle());
                assertEquals("Bob Jones", featureRow.getValue().author());
                assertEquals(List.of(rows.get(1), featureRow), top.getParents());
                assertEquals(List.of(Ancestor.fromShortName("feature")), featureRow.getParentRef().refs());

                assertEquals(List.of(new LaneSegment(0, 0, 0, LaneSegment.FROM_NODE), new LaneSegment(0, 1, 1, LaneSegment.FROM_NODE)), top.getRefState().getSegments());
                assertEquals(1, featureRow.getRefState().getLane());
                assertEquals(List.of(new LaneSegment(0, 0, 0, LaneSegment.THROUGH), new LaneSegment(1, 1, 1, LaneSegment.TO_NODE),
                    new LaneSegment(1, 0, 0, LaneSegment.FROM_NODE)), featureRow.getRefState().getSegments());
            } finally {
                display.dispose();
            }
        }
    }

    private static RevCommit commit(Git git, String author, int day, String message) throws Exception {
        PersonIdent ident = new PersonIdent(author, "a@example.org", new Date(day * 86_400_000L), TimeZone.getTimeZone("UTC"));
        return git.commit().setAllowEmpty(true).setAuthor(ident).setCommitter(ident).setMessage(message).call();
    }
}
