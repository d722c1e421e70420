/*
 * Base for rows in the log table: holds an optional commit, a ref state set up by initRefState,
 * and a path list made only on request.
 */
package bravarix;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractRowItem implements HasRefState, RefNode, RowItem {
    private final Commit commit;
    private RefState refState;
    private List paths;

    protected AbstractRowItem(@Nullable Commit commit) {
        this.commit = commit;
    }

    @Override
    @NotNull
    public final RefState getRefState() {
        return refState;
    }

    @Nullable
    public Commit getCommit() {
        return commit;
    }

    @Override
    @Nullable
    public final List getPaths(boolean autoCreate) {
        // The path list is created only on a request with autoCreate set; otherwise it may return
        // null.
        if (paths == null && autoCreate) {
            paths = new ArrayList();
        }
        return paths;
    }

    /**
     * Must run before getRefState, which returns null until then; builds a RefStateImpl with this
     * item as both arguments and attaches this item to it.
     */
    public final void initRefState() {
        refState = new RefStateImpl(this, this);
        refState.attach(this);
    }
}
