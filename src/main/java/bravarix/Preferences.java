/*
 * Reads and writes boolean settings in the current user's java.util.prefs tree, under the node
 * path given at construction.
 */
package bravarix;

import java.util.prefs.BackingStoreException;

import org.jetbrains.annotations.NotNull;

/**
 * Values kept across starts, in a node of the user's java.util.prefs tree.
 */
public final class Preferences {

    private static final Logger LOG = LoggerFactory.getLogger( "bravarix.preferences" );

    private final java.util.prefs.Preferences node;

    public Preferences( @NotNull String nodePath ) {
        node = java.util.prefs.Preferences.userRoot().node( nodePath );
    }

    public boolean getBoolean( @NotNull String key, boolean defaultValue ) {
        return node.getBoolean( key, defaultValue );
    }

    public void putBoolean( @NotNull String key, boolean value ) {
        node.putBoolean( key, value );
        // Flushes after each put so the value is written to the backing store at once; a failed
        // flush is only logged, so the caller sees no error.
        try {
            node.flush();
        } catch( BackingStoreException e ) {
            LOG.error( "Storing " + key + " failed", e );
        }
    }
}
