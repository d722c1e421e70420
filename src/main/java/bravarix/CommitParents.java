/*
 * Returns a commit's parents with repeated object ids removed, keeping first-seen order. Arrays
 * with zero or one parent, and pairs of two different ids, come back unchanged without building a
 * list. Other cases go through a linear scan that logs each skipped duplicate at debug level.
 */
package bravarix;

import java.util.Iterator;
import java.util.List;

import org.eclipse.jgit.lib.AnyObjectId;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevCommitList;
import org.jetbrains.annotations.NotNull;

public class CommitParents {
    private static final Logger LOG = LoggerFactory.getLogger("git.core.topocommit");

    public static RevCommit[] getUniqueParents(RevCommit commit) {
        RevCommit[] parents = commit.getParents();
        if (parents == null) return parents;
        if (parents.length <= 1) return parents;
        if (parents.length == 2 && !AnyObjectId.equals(parents[0], parents[1])) return parents;
        // Parents [A, B, A] give [A, B]; the pair [A, A] gives [A].
        return (RevCommit[]) dedupeParents(commit, parents).toArray(new RevCommit[0]);
    }

    /** Returns the given parents in their order, each one only once. */
    @NotNull
    private static List dedupeParents(RevCommit commit, RevCommit[] parents) {
        List list = new RevCommitList();

        for(RevCommit candidate: parents) {
            Iterator iterator = list.iterator();

            boolean alreadyExists = false;

            RevCommit existing;
            while(iterator.hasNext()) {
                existing = (RevCommit)iterator.next();
                // Ids are compared by value with AnyObjectId.equals, not by object reference.
                if (AnyObjectId.equals(candidate, existing)) {
                    alreadyExists = true;
                    break;
                }
            }

            if (alreadyExists) {
                existing = commit;
                LOG.debug("Skipping duplicate parents " + candidate.name() + " for commit " + existing.name());
            } else {
                list.add(candidate);
            }
        }

        return list;
    }
}
