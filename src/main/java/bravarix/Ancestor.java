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
    public static boolean isDetachedHead(Ancestor ref) {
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
        return isBranch(true) ? name.substring(name.indexOf('/') + 1) : name;
    }

    public boolean isValid() {
        return fullName.startsWith(Constants.R_REFS) && Repository.isValidRefName(fullName);
    }

    /** Valid as an upstream: a local branch, or with remote also a remote-tracking branch. */
    public boolean isValidUpstream(boolean remote) {
        return isValid() && (isLocalBranch() || isBranch(remote));
    }

    /** A local branch. */
    public boolean isLocalBranch() {
        return fullName.startsWith(Constants.R_HEADS);
    }

    /** A remote-tracking branch, or without remote a local branch. */
    public boolean isBranch(boolean remote) {
        return fullName.startsWith(remote ? Constants.R_REMOTES : Constants.R_HEADS);
    }

    /** A tag: its entry is plain or signed. */
    public boolean isTag() {
        return fullName.startsWith(Constants.R_TAGS);
    }

    /** Neither a local nor a remote-tracking branch. */
    public boolean isStyled() {
        return !isLocalBranch() && !isBranch(true);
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

    private Commit commit;

    /** A line's origin commit, named by its id. */
    @NotNull
    public static Ancestor fromCommit(@NotNull Commit commit) {
        Ancestor ancestor = new Ancestor(commit.getRevCommit().name());
        ancestor.commit = commit;
        return ancestor;
    }

    public Commit commit() {
        return commit;
    }

    /** The commit time: older origins sort first. */
    public long order() {
        return commit.getRevCommit().getCommitTime();
    }
}
