package bravarix;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One column of a TableView: its name, the styled text and icon of a row, and the row order.
 */
public abstract class TableRenderer<T> {

    private final String name;

    protected TableRenderer( @NotNull String name ) {
        this.name = name;
    }

    @NotNull
    public String name() {
        return name;
    }

    protected abstract void renderChange( @NotNull T change, @NotNull StyledText text );

    @Nullable
    public Icon iconFor( @NotNull T change ) {
        return null;
    }

    public abstract int compareChanges( @NotNull T change1, @NotNull T change2, boolean ascending );
}
