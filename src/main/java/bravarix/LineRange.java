package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * Lines start..end of a file, 0-based with inclusive ends; an empty range ends one before it starts.
 */
public record LineRange( int start, int end, @NotNull FsPath file ) {
}
