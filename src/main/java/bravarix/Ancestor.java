package bravarix;

import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.Repository;
import org.jetbrains.annotations.NotNull;

/**
 * A ref by its full name. NONE (also DEFAULT) stands for HEAD when it is detached.
 */
public final class Ancestor {
    public static final Ancestor NONE = new Ancestor(Constants.HEAD);
    public static final Ancestor DEFAULT = NONE;

    private final String fullName;

    private Ancestor(@NotNull String fullName) {
        this.fullName = fullName;
    }

    @NotNull
    public static Ancestor fromFullName(@NotNull String fullName) {
        return new Ancestor(fullName);
    }

    @NotNull
    public static Ancestor fromShortName(@NotNull String branch) {
        return new Ancestor(Constants.R_HEADS + branch);
    }

    @NotNull
    public static Ancestor fromRemote(@NotNull String remote, @NotNull String branch) {
        return new Ancestor(Constants.R_REMOTES + remote + "/" + branch);
    }

    /** Whether the ref is the detached HEAD. */
    public static boolean hasFlag(Ancestor ref) {
        return NONE.equals(ref);
    }

    @NotNull
    public String getFullName() {
        return fullName;
    }

    /** Without refs/heads/, refs/remotes/ or refs/tags/. */
    @NotNull
    public String getName() {
        return Repository.shortenRefName(fullName);
    }

    /** As getName, and without the remote of a remote-tracking branch. */
    @NotNull
    public String getShortName() {
        String name = getName();
        return isReachable(true) ? name.substring(name.indexOf('/') + 1) : name;
    }

    public boolean isValid() {
        return fullName.startsWith(Constants.R_REFS) && Repository.isValidRefName(fullName);
    }

    /** Valid as an upstream: a local branch, or with remote also a remote-tracking branch. */
    public boolean isValidFor(boolean remote) {
        return isValid() && (isBare() || isReachable(remote));
    }

    /** A local branch. */
    public boolean isBare() {
        return fullName.startsWith(Constants.R_HEADS);
    }

    /** A remote-tracking branch, or without remote a local branch. */
    public boolean isReachable(boolean remote) {
        return fullName.startsWith(remote ? Constants.R_REMOTES : Constants.R_HEADS);
    }

    /** A tag: its entry is plain or signed. */
    public boolean isMerge() {
        return fullName.startsWith(Constants.R_TAGS);
    }

    /** Neither a local nor a remote-tracking branch. */
    public boolean isStyled() {
        return !isBare() && !isReachable(true);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Ancestor && ((Ancestor) obj).fullName.equals(fullName);
    }

    @Override
    public int hashCode() {
        return fullName.hashCode();
    }

    @Override
    public String toString() {
        return fullName;
    }
}
