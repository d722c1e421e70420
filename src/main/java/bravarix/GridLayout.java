/*
 * Sets up an SWT GridLayout on a composite through a small chained API. create installs a
 * one-column layout. Each place call then widens the column count to reach its column and sets the
 * control's GridData. It also moves the control among its siblings so that child order follows
 * row, then column, which is the order GridLayout fills cells in. fill is sticky, so every control
 * placed after it fills and grabs vertical space.
 */
package bravarix;

import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Places controls of a composite in grid cells. Controls placed after fill() take the spare room.
 */
public final class GridLayout {

    /**
     * Data key under which each placed control keeps its {row, column}.
     */
    private static final String CELL = "bravarix.GridLayout.cell";

    private final Composite composite;
    private final org.eclipse.swt.layout.GridLayout layout = new org.eclipse.swt.layout.GridLayout( 1, false );
    private boolean fill;

    @NotNull
    public static GridLayout create( @NotNull Composite composite ) {
        return new GridLayout( composite );
    }

    private GridLayout( Composite composite ) {
        this.composite = composite;
        composite.setLayout( layout );
    }

    @NotNull
    public GridLayout noMargins() {
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        return this;
    }

    @NotNull
    public GridLayout fill() {
        fill = true;
        return this;
    }

    public void place( @NotNull Control control, int column, int row ) {
        // Placing in column 2 makes at least three columns.
        layout.numColumns = Math.max( layout.numColumns, column + 1 );
        control.setLayoutData( new GridData( SWT.FILL, fill ? SWT.FILL : SWT.CENTER, true, fill ) );
        // Row comes first so that Arrays.compare orders by row and then by column.
        int[] cell = { row, column };
        control.setData( CELL, cell );
        // The control goes above the first sibling whose cell comes later. Siblings placed without
        // this class carry no cell and are skipped.
        for( Control sibling : composite.getChildren() ) {
            int[] siblingCell = ( int[] )sibling.getData( CELL );
            if( siblingCell != null && Arrays.compare( siblingCell, cell ) > 0 ) {
                control.moveAbove( sibling );
                break;
            }
        }
    }
}
