package bravarix;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class VersionedEntry {
    /**
     * Shared counter, so every new entry and every listener change gets a version above all
     * earlier ones.
     */
    private static long idCounter = 0L;
    private final Owner owner;
    private final Commit ref;
    private final List items;
    private Blame listener;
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
        Owner owner = this.owner;
        return owner;
    }

    @NotNull
    public Commit getRef() {
        Commit ref = this.ref;
        return ref;
    }

    @NotNull
    public List getItems() {
        List unmodItems = Collections.unmodifiableList(this.items);
        return unmodItems;
    }

    @Nullable
    public Blame getListener() {
        return this.listener;
    }

    public void setListener(@Nullable Blame listener) {
        // Listeners are compared by identity, and the version changes only when a different
        // listener is set.
        if (this.listener != listener) {
            this.listener = listener;
            this.version = ++idCounter;
        }
    }

    public long getVersion() {
        return this.version;
    }
}
