package bravarix;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The refs of a commit for RefGroups.buildGroups: groups (RefGroup) and refs outside a group
 * (Ancestor).
 */
public interface GroupSource {
    @NotNull
    List getGroups();

    @NotNull
    List getUngrouped();

    @NotNull
    RefPattern.Lookup getPatterns();

    @Nullable
    Commit getCommitOf(@NotNull Ancestor ref);

    boolean hasMore();
}
