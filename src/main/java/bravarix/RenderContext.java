package bravarix;

/**
 * Where rendered details are shown.
 */
public final class RenderContext {
}
