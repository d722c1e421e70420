package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * A version of the file, numbered by its store, where lines first appeared.
 */
record Source( @NotNull Store store, int key ) {
}
