package bravarix;

/**
 * Helpers for SWT mouse and paint events.
 */
public final class MouseEventUtil {
}
