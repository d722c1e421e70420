package bravarix;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Builds the ref pair list RefCommentProvider returns for a row.
 */
public interface RefPairSource {
    @NotNull
    List createRefPairs(@NotNull AbstractRowItem item);
}
