package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * Hands out the sources of one origin computation.
 */
final class Store {

    private int count;

    @NotNull
    Source newSource() {
        return new Source( this, ++count );
    }

    /**
     * A new, empty index for one pass over origins.
     */
    @NotNull
    Index index() {
        return new Index();
    }

}
