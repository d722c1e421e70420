package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.jetbrains.annotations.NotNull;

/**
 * A titled frame; its body lays out its children in a grid.
 */
public final class Section {

    private final Group group;

    Section( @NotNull Composite parent, @NotNull String title ) {
        group = new Group( parent, SWT.NONE );
        group.setText( title );
        GridLayout.create( group );
    }

    @NotNull
    public Composite body() {
        return group;
    }

    public void setTitle( @NotNull String title ) {
        group.setText( title );
    }
}
