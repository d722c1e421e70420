package bravarix;

/**
 * An item that the log's column renderers draw.
 */
public interface GraphItem {
}
