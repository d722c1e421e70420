package bravarix;

import org.jetbrains.annotations.Nullable;

/**
 * The commit a view is asked to show; no commit when nothing is selected.
 */
public record CommitId( @Nullable Commit commit ) {
}
