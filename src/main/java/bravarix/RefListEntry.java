package bravarix;

import org.jetbrains.annotations.Nullable;

/**
 * A line of a commit's refs list: a ref on its own, or a local branch with its upstream and
 * ahead/behind counts.
 */
public final class RefListEntry {
    @Nullable public final RefEntry ref;
    @Nullable public final String name;
    @Nullable public final RefEntry local;
    @Nullable public final String localName;
    @Nullable public final RefEntry remote;
    @Nullable public final String remoteName;
    @Nullable public final Integer ahead;
    @Nullable public final Integer behind;
    public final boolean highlighted;

    public RefListEntry(@Nullable RefEntry ref, @Nullable String name, @Nullable RefEntry local, @Nullable String localName,
                        @Nullable RefEntry remote, @Nullable String remoteName, @Nullable Integer ahead, @Nullable Integer behind, boolean highlighted) {
        this.ref = ref;
        this.name = name;
        this.local = local;
        this.localName = localName;
        this.remote = remote;
        this.remoteName = remoteName;
        this.ahead = ahead;
        this.behind = behind;
        this.highlighted = highlighted;
    }

    public RefListEntry(@Nullable RefEntry ref, @Nullable String name, boolean highlighted) {
        this(ref, name, null, null, null, null, null, null, highlighted);
    }

    /** The upstream when there is one, else the local branch, else the ref. */
    @Nullable
    public RefEntry getRef() {
        return remote != null ? remote : local != null ? local : ref;
    }
}
