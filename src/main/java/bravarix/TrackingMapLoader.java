/*
 * Builds a BranchTrackingMap from the branch sections of the repository configuration, using
 * repository.getHead() read as a full name for the default target when it is valid and
 * Ancestor.DEFAULT otherwise; configuration IOExceptions are rethrown as RepoException.
 */
package bravarix;

import java.io.IOException;
import java.util.Set;

public class TrackingMapLoader {
    public static BranchTrackingMap loadTracking(Repository repository) throws RepoException {
        try {
            ConfigReader config = repository.getConfig();
            Set<String> branches = config.getSubsections("branch");
            Ancestor defaultUpstream = Ancestor.fromFullName(repository.getHead());
            if (!defaultUpstream.isValid()) {
                defaultUpstream = Ancestor.DEFAULT;
            }
            BranchTrackingMap map = new BranchTrackingMap(defaultUpstream);
            for (String branch : branches) {
                Ancestor ancestor = Ancestor.fromShortName(branch);
                String remote = config.getValue("branch", branch, "remote");
                // A branch with no remote key is treated as tracking origin, and a branch with no
                // merge key is skipped.
                if (remote == null) {
                    remote = "origin";
                }
                String mergeBranch = config.getValue("branch", branch, "merge");
                if (mergeBranch == null) {
                    continue;
                }
                Ancestor merge = Ancestor.fromFullName(mergeBranch);
                Ancestor upstream;
                // Remote . names a local upstream taken from the merge ref's name; any other
                // remote is combined with the merge ref's short name. Pairs that addTracking
                // rejects are dropped.
                if (remote.equals(".")) {
                    upstream = Ancestor.fromShortName(merge.getName());
                }
                else {
                    upstream = Ancestor.fromRemote(remote, merge.getShortName());
                }
                map.addTracking(ancestor, upstream);
            }
            return map;
        }
        catch (IOException e) {
            throw new RepoException(e);
        }
    }
}
