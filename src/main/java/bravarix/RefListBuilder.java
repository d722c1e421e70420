/*
 * Arranges a commit's refs into display entries: local branches are paired with their upstream
 * where the upstream is also in the list, then remaining remotes, tags and others follow in a
 * fixed group order in the returned list.
 */
package bravarix;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class RefListBuilder {
    @NotNull
    public static List groupRefs(@NotNull List refList, @NotNull BranchTrackingMap trackingMap) {
        // Empty input returns the shared immutable empty list rather than a new one.
        if (refList.isEmpty()) {
            return Collections.emptyList();
        }

        // Indexed by ref; a later entry for the same ref replaces an earlier one.
        Map allRefs = new HashMap();
        for (RefEntry ref : (List<RefEntry>)refList) {
            allRefs.put(ref.getRef(), ref);
        }

        // Groups, in output order: untracked local branches and HEAD; local branches whose
        // upstream is not in the list; local branches paired with their upstream; tracked remotes
        // left unpaired; untracked remotes; tags; everything else.
        List thisRefs = new ArrayList(5);
        List tmpLocalTrackingRefs = new ArrayList(5);
        List finalLocalTrackingRefs = new ArrayList(5);
        List finalRemoteTrackingRefs = new ArrayList(5);
        List otherRefs = new ArrayList(5);
        List tagRefs = new ArrayList(5);
        List anyOtherRefs = new ArrayList(5);

        List remoteRefs = new ArrayList(5);
        // Checks run local branch, remote branch, tag (has a target), HEAD, in that order, so a
        // ref lands in the first group it qualifies for.
        for (RefEntry ref : (List<RefEntry>)refList) {
            if (ref.isLocalBranch()) {
                AheadBehind aheadBehind = aheadBehind(ref);
                Integer ahead = aheadBehind.ahead;
                Integer behind = aheadBehind.behind;
                
                Ancestor upstream = trackingMap.getUpstream(ref.getRef());
                if (upstream != null) {
                    RefEntry remoteRef = (RefEntry)allRefs.get(upstream);
                    if (remoteRef != null) {
                        String localPath = ref.getName();
                        String remoteName = upstream.getName();

                        String remote;
                        // The remote part is the upstream name minus a trailing slash and the
                        // local name: local feature with upstream origin/feature keeps 14 - 7 - 1
                        // = 6 characters, origin; local dev tracking origin/main keeps the whole
                        // upstream name.
                        if (remoteName.endsWith("/" + localPath)) {
                            remote = remoteName.substring(0, remoteName.length() - localPath.length() - 1);
                        }
                        else {
                            remote = remoteName;
                        }

                        finalLocalTrackingRefs.add(new RefListEntry(null, null, ref, localPath, remoteRef, remote,
                            ahead, behind, false));
                    }
                    else {
                        tmpLocalTrackingRefs.add(new RefListEntry(null, null, ref, ref.getFullName(), null, null,
                            ahead, behind, false));
                    }
                }
                else {
                    thisRefs.add(new RefListEntry(ref, ref.getFullName(), null, null, null, null, null, null, false));
                }
                continue;
            }
            if (ref.isRemoteBranch()) {
                remoteRefs.add(ref);
                continue;
            }
            if (ref.getTarget() != null) {
                tagRefs.add(new RefListEntry(ref, ref.getFullName(), false));
                continue;
            }
            if (ref.isHead()) {
                thisRefs.add(new RefListEntry(ref, "HEAD", false));
                continue;
            }
            anyOtherRefs.add(new RefListEntry(ref, ref.getFullName(), ref.isHighlighted()));
        }

        // Removes from remoteRefs, by equals, the object that each paired entry's getRef returns;
        // only the remotes that remain are classified below.
        for (RefListEntry item : (List<RefListEntry>)finalLocalTrackingRefs) {
            remoteRefs.remove(item.getRef());
        }
        
        for (RefEntry ref : (List<RefEntry>)remoteRefs) {
            // A remote that some local branch tracks goes to the tracked group, and one that
            // nobody tracks goes to the plain group.
            if (!trackingMap.hasTrackers(ref.getRef())) {
                otherRefs.add(new RefListEntry(ref, ref.getFullName(), false));
                continue;
            }
            
            finalRemoteTrackingRefs.add(new RefListEntry(null, null, null, null, ref, ref.getFullName(), null, null, false));
        }

        return Lists.concat(new List[] { thisRefs, tmpLocalTrackingRefs,
            finalLocalTrackingRefs, finalRemoteTrackingRefs, otherRefs,
            tagRefs, anyOtherRefs });
    }

    @NotNull
    private static AheadBehind aheadBehind(@NotNull RefEntry ref) {
        Integer ahead = ref.getAhead();
        Integer behind = ref.getBehind();
        // A count of zero becomes null, so ahead 0 and behind 3 yield null and 3, and the entry
        // carries no ahead figure.
        if (ahead != null && ahead.intValue() == 0) {
            ahead = null;
        }
        if (behind != null && behind.intValue() == 0) {
            behind = null;
        }
        return new AheadBehind(ahead, behind);
    }
}
