/*
 * Returns a new Logger wrapping the java.util.logging logger of that name.
 */
package bravarix;

public final class LoggerFactory {
    public static Logger getLogger(String name) {
        return new Logger(java.util.logging.Logger.getLogger(name));
    }
}
