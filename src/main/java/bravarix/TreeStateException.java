package bravarix;

public class TreeStateException extends RuntimeException {
    public TreeStateException() {
    }

    public TreeStateException(String message) {
        super(message);
    }
}
