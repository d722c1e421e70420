package bravarix;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class VersionedEntry {
    /**
     * Shared counter, so every new entry and every new selected blame gets a version above all
     * earlier ones.
     */
    private static long idCounter = 0L;
    private final Owner owner;
    private final Commit ref;
    private final List items;
    private Blame selectedBlame;
    private long version;

    public VersionedEntry(@NotNull Owner owner, @NotNull Commit ref, @NotNull List items) {
        super();
        this.owner = owner;
        this.ref = ref;
        this.items = items;
        this.version = ++idCounter;
    }

    @NotNull
    public Owner getOwner() {
        return this.owner;
    }

    @NotNull
    public Commit getRef() {
        return this.ref;
    }

    @NotNull
    public List getItems() {
        return Collections.unmodifiableList(this.items);
    }

    @Nullable
    public Blame getSelectedBlame() {
        return this.selectedBlame;
    }

    public void setSelectedBlame(@Nullable Blame selectedBlame) {
        // Blames are compared by identity, and the version changes only when a different
        // blame is set.
        if (this.selectedBlame != selectedBlame) {
            this.selectedBlame = selectedBlame;
            this.version = ++idCounter;
        }
    }

    public long getVersion() {
        return this.version;
    }
}
