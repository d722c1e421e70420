package bravarix;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What a commit did to a run of lines: range is where they stand now, sourceRange what they came
 * from; similarity is set for lines moved in from elsewhere.
 */
public record Blame( @NotNull LineRange range, @NotNull LineRange sourceRange, @Nullable Double similarity, @NotNull OriginKind kind, boolean isMoved ) {
}
