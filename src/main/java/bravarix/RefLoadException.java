/*
 * Checked exception that wraps the cause of a failed ref load.
 */
package bravarix;

public class RefLoadException extends Exception {
    public RefLoadException(Throwable cause) {
        super(cause);
    }
}
