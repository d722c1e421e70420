/*
 * Wraps a java.util.logging logger, mapping debug, info, warn and error onto the FINE, INFO,
 * WARNING and SEVERE levels. Instances come only from LoggerFactory through the package-private
 * constructor.
 */
package bravarix;

import java.util.logging.Level;

public final class Logger {
    private final java.util.logging.Logger delegate;

    Logger(java.util.logging.Logger delegate) {
        this.delegate = delegate;
    }

    public void debug(String message) {
        delegate.fine(message);
    }

    public void info(String message) {
        delegate.info(message);
    }

    public void warn(String message) {
        delegate.warning(message);
    }

    public void error(String message) {
        delegate.severe(message);
    }

    public void error(String message, Throwable throwable) {
        delegate.log(Level.SEVERE, message, throwable);
    }

    /**
     * This is true when FINE messages would be logged, so a caller can skip building debug text.
     */
    public boolean isDebugEnabled() {
        return delegate.isLoggable(Level.FINE);
    }
}
