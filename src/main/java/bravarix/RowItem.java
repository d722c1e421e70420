package bravarix;

/**
 * A row of the log table.
 */
public interface RowItem extends GraphItem {
}
