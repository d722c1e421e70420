package bravarix;

import java.util.Objects;

import org.jetbrains.annotations.Nullable;

/**
 * The commit a view is asked to show; no commit when nothing is selected.
 */
public final class CommitId {

    @Nullable private final Commit commit;

    public CommitId( @Nullable Commit commit ) {
        this.commit = commit;
    }

    @Nullable
    public Commit commit() {
        return commit;
    }

    @Override
    public boolean equals( Object obj ) {
        return obj instanceof CommitId && Objects.equals( commit, ( ( CommitId )obj ).commit );
    }

    @Override
    public int hashCode() {
        return Objects.hashCode( commit );
    }
}
