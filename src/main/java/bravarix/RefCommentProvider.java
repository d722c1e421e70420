/*
 * Gives the graph its per-row refs and comment by delegating to the two sources, and caps the
 * width of the ref area from the control.
 */
package bravarix;

import java.util.List;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class RefCommentProvider implements ColumnMetrics<AbstractRowItem> {
    private final RefPairSource refPairSource;
    private final CommentProvider commentSource;

    /**
     * Must be set before either width method is called, since both read its scale and size.
     */
    Control control;

    protected RefCommentProvider(RefPairSource refPairSource, CommentProvider commentSource) {
        this.refPairSource = refPairSource;
        this.commentSource = commentSource;
    }

    @Override
    public int getPreferredWidth() {
        return computeWidth();
    }

    @Override
    public int computeWidth() {
        // Takes the smaller of the scaled ref length limit and a quarter of the control width; an
        // 800-pixel control caps it at 200.
        return Math.min(LogGraphSettings.MAX_REFS_LENGTH * MouseEventUtil.scale(control),
            control.getSize().x / 4);
    }

    @Override
    @NotNull
    public List getRefPairs(@NotNull AbstractRowItem item) {
        return refPairSource.createRefPairs(item);
    }

    @Override
    @Nullable
    public CommentText getComment(@NotNull AbstractRowItem item) {
        return commentSource.getComment(item);
    }
}
