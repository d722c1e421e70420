package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * Output of RefGroups.loadRefs. primary holds the nodes of visible refs collected over the walk,
 * secondary those of hidden refs, and currentRef the branch tracking map.
 */
public final class GroupingResult {

    @NotNull private final RefGroups refs;
    @NotNull private final NodeVector primary;
    @NotNull private final NodeVector secondary;
    @NotNull private final RefLookup lookup;
    @NotNull private final BranchTrackingMap currentRef;

    public GroupingResult(@NotNull RefGroups refs, @NotNull NodeVector primary, @NotNull NodeVector secondary, @NotNull RefLookup lookup, @NotNull BranchTrackingMap currentRef) {
        super();
        this.refs       = refs;
        this.primary     = primary;
        this.secondary   = secondary;
        this.lookup      = lookup;
        this.currentRef  = currentRef;
    }

    @NotNull public RefGroups getRefs() {
        RefGroups refs = this.refs;
        return refs;
    }

    @NotNull public NodeVector getPrimary() {
        NodeVector primary = this.primary;
        return primary;
    }

    @NotNull public NodeVector getSecondary() {
        NodeVector secondary = this.secondary;
        return secondary;
    }

    @NotNull public RefLookup getLookup() {
        RefLookup lookup = this.lookup;
        return lookup;
    }

    @NotNull public BranchTrackingMap getCurrentRef() {
        BranchTrackingMap currentRef = this.currentRef;
        return currentRef;
    }

}
