/*
 * Wraps a new child composite of the parent with a margin-free grid layout and stacks titled
 * sections in it, one per row; build returns that composite.
 */
package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Builds a view's part: titled sections stacked in one composite.
 */
public final class PartBuilder {

    private final Composite root;
    private final GridLayout layout;
    private int sections;

    @NotNull
    public static PartBuilder forComposite( @NotNull Composite parent ) {
        return new PartBuilder( new Composite( parent, SWT.NONE ) );
    }

    private PartBuilder( Composite root ) {
        this.root = root;
        layout = GridLayout.create( root ).noMargins().fill();
    }

    @NotNull
    public Section section( @NotNull String title ) {
        Section section = new Section( root, title );
        // Each section body goes in column 0 of the next row, so the first section lands in row 0
        // and the second in row 1.
        layout.place( section.body(), 0, sections++ );
        return section;
    }

    @NotNull
    public Control build() {
        return root;
    }
}
