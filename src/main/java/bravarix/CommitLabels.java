package bravarix;

import org.jetbrains.annotations.NotNull;

public final class CommitLabels {
    /**
     * Hex digits of an abbreviated commit id.
     */
    public static final int labelLength = 7;

    @NotNull
    public static String getLabel(@NotNull Commit commit) {
        return commit.getRevCommit().abbreviate(labelLength).name();
    }
}
