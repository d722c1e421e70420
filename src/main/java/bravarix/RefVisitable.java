/*
 * Read-only view of a ref at a commit: its name and full name, head, current and commit-ref flags,
 * its style, and text output through accept.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A ref shown at a commit.
 */
public interface RefVisitable {
    void accept(@NotNull StyledText result);

    boolean isHead();

    boolean isCurrent();

    @Nullable
    ItemStyle getMode();

    boolean isCommitRef();

    @NotNull
    String getName();

    @NotNull
    String getFullName();
}
