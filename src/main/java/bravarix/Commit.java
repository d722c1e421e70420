/*
 * Wraps a JGit RevCommit, and equals and hashCode use its id so commits can serve as map keys.
 */
package bravarix;

import org.eclipse.jgit.revwalk.RevCommit;
import org.jetbrains.annotations.NotNull;

/**
 * A commit of the repository; equal when the ids are.
 */
public final class Commit {
    private final RevCommit revCommit;

    public Commit(@NotNull RevCommit revCommit) {
        this.revCommit = revCommit;
    }

    @NotNull
    public RevCommit getRevCommit() {
        return revCommit;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Commit && ((Commit) obj).revCommit.equals(revCommit);
    }

    @Override
    public int hashCode() {
        return revCommit.hashCode();
    }

    @Override
    public String toString() {
        return revCommit.name();
    }
}
