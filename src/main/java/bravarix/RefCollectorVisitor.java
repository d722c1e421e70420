/*
 * Runnable that turns one tip of the walk into a RefItem and adds it to the shared result list. It
 * gets or creates the item for the tip's commit, and sets its message and author. It also sets its
 * parent ref over the node list, and adds the file's paths when a file is given. It then links an
 * item for each unique parent. Items are shared by commit through refItemMap, so a parent's item
 * created here is the same one filled when that parent's tip runs.
 */
package bravarix;

import java.util.List;
import java.util.Map;

import org.eclipse.jgit.revwalk.RevCommit;
import org.jetbrains.annotations.NotNull;

/**
 * Makes the RefItem of one walked commit: title, author, its refs and its parents.
 */
public final class RefCollectorVisitor implements Runnable {
    private final Map refItemMap;
    private final RefOptions options;
    private final Tip tip;
    private final List resultItems;
    private final NodeList refs;

    public RefCollectorVisitor(@NotNull Map refMap, @NotNull Map refItemMap, @NotNull RefOptions options, @NotNull Tip tip, @NotNull List resultItems,
                               @NotNull RefIndex index, @NotNull BranchTrackingMap trackingMap, @NotNull NodeList refs, @NotNull NodeList hiddenRefs) {
        this.refItemMap = refItemMap;
        this.options = options;
        this.tip = tip;
        this.resultItems = resultItems;
        this.refs = refs;
    }

    @Override
    public void run() {
        RefItem item = getItem(tip.commit());
        RevCommit commit = tip.commit().getRevCommit();
        item.update(new RefUpdate(commit.getFullMessage(), new RefValue(commit.getAuthorIdent().getName(), commit.getAuthorIdent().getWhen())));
        item.setParentRef(new ParentRef(tip.commit(), refs.getNodes()));
        if (options.file() != null) {
            item.getPaths(true).addAll(tip.paths());
        }
        // getItem creates a parent's item only if none exists yet, so a commit with two children
        // still gets one item.
        for (RevCommit parent : CommitParents.getUniqueParents(commit)) {
            item.addParent(getItem(new Commit(parent)));
        }
        resultItems.add(item);
    }

    private RefItem getItem(@NotNull Commit commit) {
        return (RefItem) refItemMap.computeIfAbsent(commit, key -> new RefItem(commit, options));
    }
}
