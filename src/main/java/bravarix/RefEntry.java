package bravarix;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RefEntry extends RefNodeBase {
    private final Ancestor ref;
    private final Commit target;
    private final boolean head;
    private final boolean flagB;
    private final boolean flagC;

    private final @Nullable ItemStyle getKind;
    private final @Nullable Ancestor other;
    private final Integer intValue;
    private final Integer otherValue;

    public RefEntry(@NotNull Ancestor ref,
                    @NotNull Commit target,
                    boolean head,
                    boolean flagB,
                    boolean flagC,
                    @Nullable ItemStyle kind,
                    @Nullable Ancestor other,
                    @Nullable Integer intValue,
                    @Nullable Integer otherValue) {
        // Merge refs accept only the plain or signed mode. Any other mode, including null, fails
        // the check.
        Asserts.check(!ref.isMerge() || kind == ItemStyle.plain || kind == ItemStyle.signed);
        this.ref = ref;
        this.target = target;
        this.head = head;
        this.flagB = flagB;
        this.flagC = flagC;

        getKind = kind;
        this.other = other;
        this.intValue = intValue;
        this.otherValue = otherValue;
    }

    @Override
    public boolean isHead() {
        return head;
    }

    /**
     * Current and head are the same flag for this entry.
     */
    @Override
    public boolean isCurrent() {
        return head;
    }

    @Override
    public @Nullable ItemStyle getMode() {
        return getKind;
    }

    @Override
    public boolean isFlagC() {
        return flagC;
    }

    @Override
    public @NotNull String getName() {
        return ref.getName();
    }

    @Override
    public @NotNull String getFullName() {
        return ref.getFullName();
    }

    /**
     * Only the ref and the head flag take part. Target, mode, the other flags and both values are
     * ignored.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null || obj.getClass() != getClass()) return false;
        var other = (RefEntry) obj;
        return Objects.equals(ref, other.ref) && head == other.head;
    }

    /**
     * Hashes the ref alone, which stays consistent with equals. Entries that differ only in head
     * share a hash.
     */
    @Override
    public int hashCode() {
        return ref.hashCode();
    }

    @Override
    public String toString() {
        return ref.toString() + "(head=" + head + ")";
    }

    public @NotNull Ancestor getRef() {
        return ref;
    }

    public boolean isReachable() {
        return ref.isReachable(true);
    }

    public boolean isBare() {
        return ref.isBare();
    }

    public boolean isFlagB() {
        return flagB;
    }

    public @Nullable Integer getIntValue() {
        return intValue;
    }

    public @Nullable Integer getOtherValue() {
        return otherValue;
    }

    /** The commit of a tag; null for other refs. */
    public @Nullable Commit getTarget() {
        return ref.isMerge() ? target : null;
    }

    public boolean isHighlighted() {
        return flagC;
    }
}
