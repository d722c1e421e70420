package bravarix;

/**
 * The rows of the log table: getItem takes indexes from 0 to getCount() - 1; getOffset is the
 * index of the first row being painted.
 */
public interface RowContext {
    int getCount();

    Object getItem(int index);

    int getOffset();
}
