package bravarix;

import org.jetbrains.annotations.Nullable;

/**
 * How the log is loaded: file, when given, is the path whose history is shown.
 */
public record RefOptions(@Nullable FsPath file) {
}
