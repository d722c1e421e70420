package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * The file whose lines a versioned entry holds.
 */
record Owner(@NotNull Repository repository, @NotNull FileChange change) {
}
