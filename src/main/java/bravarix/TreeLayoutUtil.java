package bravarix;

/**
 * Size hints of controls in layouts.
 */
public final class TreeLayoutUtil {
}
