package bravarix;

/**
 * A view that owns controls.
 */
public interface TreeHost {
    boolean isDisposed();
}
