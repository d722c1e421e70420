package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * The text shown after a row's node.
 */
public record CommentText(@NotNull String text) {
}
