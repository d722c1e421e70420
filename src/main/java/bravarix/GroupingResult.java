package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * Output of RefGroups.loadRefs. primary holds the nodes of visible refs collected over the walk,
 * secondary those of hidden refs, and trackingMap the branch tracking map.
 */
public final class GroupingResult {

    @NotNull private final RefGroups refs;
    @NotNull private final NodeVector primary;
    @NotNull private final NodeVector secondary;
    @NotNull private final RefLookup lookup;
    @NotNull private final BranchTrackingMap trackingMap;

    public GroupingResult(@NotNull RefGroups refs, @NotNull NodeVector primary, @NotNull NodeVector secondary, @NotNull RefLookup lookup, @NotNull BranchTrackingMap trackingMap) {
        super();
        this.refs       = refs;
        this.primary     = primary;
        this.secondary   = secondary;
        this.lookup      = lookup;
        this.trackingMap = trackingMap;
    }

    @NotNull public RefGroups getRefs() {
        return this.refs;
    }

    @NotNull public NodeVector getPrimary() {
        return this.primary;
    }

    @NotNull public NodeVector getSecondary() {
        return this.secondary;
    }

    @NotNull public RefLookup getLookup() {
        return this.lookup;
    }

    @NotNull public BranchTrackingMap getTrackingMap() {
        return this.trackingMap;
    }

}
