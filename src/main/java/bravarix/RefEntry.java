/*
 * Holds, in final fields, one ref shown in the graph: the ref itself, its target commit, the head,
 * detached-head and commit-ref flags, an optional style, an optional other ref, and optional ahead
 * and behind counts. Most getters read a field directly. getTarget returns the commit only for
 * tags, and two flags are each exposed under two names. Equality and hashing use only part of this
 * state.
 */
package bravarix;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RefEntry extends RefNodeBase {
    private final Ancestor ref;
    private final Commit target;
    private final boolean head;
    private final boolean detachedHead;
    private final boolean commitRef;

    private final @Nullable ItemStyle mode;
    private final @Nullable Ancestor other;
    private final Integer ahead;
    private final Integer behind;

    public RefEntry(@NotNull Ancestor ref,
                    @NotNull Commit target,
                    boolean head,
                    boolean detachedHead,
                    boolean commitRef,
                    @Nullable ItemStyle kind,
                    @Nullable Ancestor other,
                    @Nullable Integer ahead,
                    @Nullable Integer behind) {
        // Tags accept only the plain or signed mode. Any other mode, including null, fails
        // the check.
        Asserts.check(!ref.isTag() || kind == ItemStyle.plain || kind == ItemStyle.signed);
        this.ref = ref;
        this.target = target;
        this.head = head;
        this.detachedHead = detachedHead;
        this.commitRef = commitRef;

        mode = kind;
        this.other = other;
        this.ahead = ahead;
        this.behind = behind;
    }

    @Override
    public boolean isHead() {
        return head;
    }

    @Override
    public boolean isCurrent() {
        // Same value as isHead; both read the head flag.
        return head;
    }

    @Override
    public @Nullable ItemStyle getMode() {
        return mode;
    }

    @Override
    public boolean isCommitRef() {
        return commitRef;
    }

    @Override
    public @NotNull String getName() {
        return ref.getName();
    }

    @Override
    public @NotNull String getFullName() {
        return ref.getFullName();
    }

    @Override
    public boolean equals(Object obj) {
        // Exact class comparison; only ref and head decide equality, so entries that differ in
        // target, counts or style still match.
        if (obj == null || obj.getClass() != getClass()) return false;
        var other = (RefEntry) obj;
        return Objects.equals(ref, other.ref) && head == other.head;
    }

    @Override
    public int hashCode() {
        // Uses ref alone, which stays consistent with equals because equal entries share the same
        // ref.
        return ref.hashCode();
    }

    @Override
    public String toString() {
        return ref.toString() + "(head=" + head + ")";
    }

    public @NotNull Ancestor getRef() {
        return ref;
    }

    public boolean isRemoteBranch() {
        return ref.isBranch(true);
    }

    public boolean isLocalBranch() {
        return ref.isLocalBranch();
    }

    public boolean isDetachedHead() {
        return detachedHead;
    }

    public @Nullable Integer getAhead() {
        return ahead;
    }

    public @Nullable Integer getBehind() {
        return behind;
    }

    /** The commit of a tag; null for other refs. */
    public @Nullable Commit getTarget() {
        return ref.isTag() ? target : null;
    }

    public boolean isHighlighted() {
        // Same value as isCommitRef.
        return commitRef;
    }
}
