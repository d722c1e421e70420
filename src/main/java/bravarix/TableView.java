/*
 * Wraps an SWT Table whose columns each have a TableRenderer and a width weight. setInput sorts
 * the elements with the renderers of the sort columns and makes one TableItem per element, with
 * the element as its data. MeasureItem and PaintItem listeners render each cell anew into a
 * StyledText and draw it run by run, with an optional icon before the text. Changing the sort
 * rebuilds the rows and then restores the selection by element.
 */
package bravarix;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A table of elements whose cells each TableRenderer draws, sorted by the renderers of its sort
 * columns. Columns share the width by their weights. The activate action runs whenever the
 * selection is set, by the user or the program.
 */
public class TableView {

    /**
     * Each cell is laid out as PADDING, an optional icon of ICON_SIZE followed by PADDING, the
     * text, and a final PADDING.
     */
    private static final int ICON_SIZE = 12;
    private static final int PADDING = 4;

    private final Table table;
    private final Resources resources = new Resources();
    private final List<TableRenderer<Object>> renderers = new ArrayList<>();
    private final List<Integer> weights = new ArrayList<>();
    private final List<Object> input = new ArrayList<>();
    private Column[] sortColumns = {};
    @Nullable private Runnable activateAction;

    public TableView( boolean singleSelection, @NotNull Composite parent ) {
        table = new Table( parent, ( singleSelection ? SWT.SINGLE : SWT.MULTI ) | SWT.FULL_SELECTION | SWT.BORDER );
        table.addListener( SWT.MeasureItem, this::measure );
        // Clearing FOREGROUND stops the platform from drawing the cell text itself, so only paint
        // draws it.
        table.addListener( SWT.EraseItem, event -> event.detail &= ~SWT.FOREGROUND );
        table.addListener( SWT.PaintItem, this::paint );
        table.addListener( SWT.Selection, event -> activate() );
        table.addListener( SWT.Resize, event -> {
            // Each column gets its share of the client width, rounded down: with weights 1 and 3
            // and a width of 400, the columns get 100 and 300. The weights need a positive sum
            // here, since it is the divisor.
            int total = weights.stream().mapToInt( Integer::intValue ).sum();
            for( int index = 0; index < weights.size(); index++ ) {
                table.getColumn( index ).setWidth( table.getClientArea().width * weights.get( index ) / total );
            }
        } );
    }

    public boolean isDisposed() {
        return table.isDisposed();
    }

    @NotNull
    public Control control() {
        return table;
    }

    public void setHeaderVisible( boolean visible ) {
        table.setHeaderVisible( visible );
    }

    public void pack() {
        table.pack();
    }

    public void setSize( @NotNull Point size ) {
        table.setSize( size );
    }

    public void setAccessibleName( @NotNull String name ) {
        table.getAccessible().addAccessibleListener( new AccessibleAdapter() {
            @Override
            public void getName( AccessibleEvent event ) {
                event.result = name;
            }
        } );
    }

    public void setActivateAction( @NotNull Runnable action ) {
        activateAction = action;
    }

    @SuppressWarnings( "unchecked" )
    public void addColumn( @NotNull TableRenderer<?> renderer, boolean resizable, int weight ) {
        TableColumn column = new TableColumn( table, SWT.NONE );
        column.setText( renderer.name() );
        column.setResizable( resizable );
        weights.add( weight );
        column.addListener( SWT.Selection, event -> {
            // Clicking the current ascending first sort column switches it to descending; any
            // other click sorts by this column alone, ascending.
            boolean descending = sortColumns.length > 0 && sortColumns[ 0 ].name().equals( renderer.name() ) && !sortColumns[ 0 ].descending();
            setSortColumns( new Column[]{ new Column( renderer.name(), descending ) } );
        } );
        // The unchecked cast means every renderer must accept every element given to setInput.
        // Columns are found by renderer name, and with duplicate names rendererIndex finds the
        // first.
        renderers.add( ( TableRenderer<Object> )renderer );
    }

    public void setSortColumns( @NotNull Column[] columns ) {
        sortColumns = columns;
        int index = columns.length > 0 ? rendererIndex( columns[ 0 ].name() ) : -1;
        table.setSortColumn( index >= 0 ? table.getColumn( index ) : null );
        table.setSortDirection( index >= 0 ? ( columns[ 0 ].descending() ? SWT.DOWN : SWT.UP ) : SWT.NONE );
        List<Object> selection = new ArrayList<>();
        for( TableItem item : table.getSelection() ) {
            selection.add( item.getData() );
        }
        // A copy is passed because setInput clears input before adding the elements; passing input
        // itself would empty the table.
        setInput( new ArrayList<>( input ) );
        // setInput dropped the selection, so it is restored by element and the activate action
        // runs again.
        setSelection( selection );
    }

    /**
     * Shows the elements with none selected.
     */
    public void setInput( @NotNull Collection<?> elements ) {
        input.clear();
        input.addAll( elements );
        // List.sort is stable, so elements that every sort column ranks equal keep the order they
        // were given in.
        input.sort( this::compare );
        table.removeAll();
        for( Object element : input ) {
            new TableItem( table, SWT.NONE ).setData( element );
        }
    }

    public void setSelection( @NotNull Collection<?> elements ) {
        List<TableItem> items = new ArrayList<>();
        for( TableItem item : table.getItems() ) {
            // Matching uses the collection's contains, so elements are found by equals; elements
            // not in the table are ignored.
            if( elements.contains( item.getData() ) ) {
                items.add( item );
            }
        }
        table.setSelection( items.toArray( new TableItem[ 0 ] ) );
        // Runs even when nothing matched.
        activate();
    }

    @Nullable
    public Object selected() {
        TableItem[] items = table.getSelection();
        // Gives the first selected row in table order, or null when none is selected.
        return items.length > 0 ? items[ 0 ].getData() : null;
    }

    private void activate() {
        if( activateAction != null ) {
            activateAction.run();
        }
    }

    private int rendererIndex( String name ) {
        for( int index = 0; index < renderers.size(); index++ ) {
            if( renderers.get( index ).name().equals( name ) ) {
                return index;
            }
        }
        return -1;
    }

    private int compare( Object element1, Object element2 ) {
        for( Column column : sortColumns ) {
            int index = rendererIndex( column.name() );
            // A sort column with no matching renderer counts as equal, and the next column
            // decides. The renderer is given the direction, so it applies the ascending or
            // descending order itself.
            int result = index < 0 ? 0 : renderers.get( index ).compareChanges( element1, element2, !column.descending() );
            if( result != 0 ) {
                return result;
            }
        }
        return 0;
    }

    private StyledText render( Event event ) {
        StyledText text = new StyledText();
        // event.index is the column, so that column's renderer renders the row's element. Both
        // measure and paint render anew on each event.
        renderers.get( event.index ).renderChange( event.item.getData(), text );
        return text;
    }

    private void measure( Event event ) {
        Point extent = event.gc.textExtent( render( event ).toString() );
        boolean hasIcon = renderers.get( event.index ).iconFor( event.item.getData() ) != null;
        // With an icon and text 50 pixels wide, the width is 4 + 12 + 4 + 50 + 4 = 74.
        event.width = PADDING + ( hasIcon ? ICON_SIZE + PADDING : 0 ) + extent.x + PADDING;
        // The row height never shrinks below the platform's own, and it is at least the icon size
        // plus padding.
        event.height = Math.max( event.height, Math.max( extent.y, ICON_SIZE ) + PADDING );
    }

    private void paint( Event event ) {
        int x = event.x + PADDING;
        Icon icon = renderers.get( event.index ).iconFor( event.item.getData() );
        if( icon != null ) {
            // The icon is centred vertically in the cell.
            icon.paint( event.gc, x, event.y + ( event.height - ICON_SIZE ) / 2, ICON_SIZE );
            x += ICON_SIZE + PADDING;
        }
        StyledText text = render( event );
        Color foreground = event.gc.getForeground();
        boolean selected = ( event.detail & SWT.SELECTED ) != 0;
        for( StyledText.Run run : text.getRuns() ) {
            String part = text.toString().substring( run.start, run.start + run.length );
            // Selected rows keep the GC foreground, which the platform sets for the selection.
            // Otherwise a style with neither a colour nor a theme key falls back to that same
            // foreground.
            event.gc.setForeground( selected ? foreground : resources.color( run.style, foreground ) );
            Point extent = event.gc.textExtent( part );
            event.gc.drawText( part, x, event.y + ( event.height - extent.y ) / 2, true );
            // Each run is measured separately, and x moves on by its width, so the runs draw end
            // to end.
            x += extent.x;
        }
        // Puts the original foreground back so later painting is not affected by the last run's
        // colour.
        event.gc.setForeground( foreground );
    }
}
