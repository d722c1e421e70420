package bravarix;

/**
 * What renderNode found of a row: the flag stays set while every edge of the row can be shown.
 */
public final class RowState {
    boolean flag = true;

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
