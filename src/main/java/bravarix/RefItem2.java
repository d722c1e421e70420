package bravarix;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class RefItem2 implements HasRefState, RefNode, RowItem {
    private final Commit ref;
    private RefState refState;
    private List pairs;

    protected RefItem2(@Nullable Commit ref) {
        this.ref = ref;
    }

    @Override
    @NotNull
    public final RefState getRefState() {
        RefState state = refState;
        return state;
    }

    @Nullable
    public Commit getRef() {
        return ref;
    }

    @Override
    @Nullable
    public final List getPairs(boolean autoCreate) {
        // The pair list is created only on a request with autoCreate set; otherwise it may return
        // null.
        if (pairs == null && autoCreate) {
            pairs = new ArrayList();
        }
        return pairs;
    }

    public final void initRefState() {
        // The item is passed as both arguments, and the new state is then attached to this same
        // item.
        refState = new RefStateImpl(this, this);
        refState.attach(this);
    }
}
