package bravarix;

/**
 * Thrown where a tree or graph is not in the state the code expects.
 */
public class TreeStateException extends IllegalStateException {
    public TreeStateException() {
    }

    public TreeStateException(String message) {
        super(message);
    }
}
