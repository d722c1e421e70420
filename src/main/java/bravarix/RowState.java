package bravarix;

/**
 * What renderNode found of a row: allEdgesVisible stays set while every edge of the row can
 * be shown.
 */
public final class RowState {
    boolean allEdgesVisible = true;

    public void setAllEdgesVisible(boolean allEdgesVisible) {
        this.allEdgesVisible = allEdgesVisible;
    }
}
