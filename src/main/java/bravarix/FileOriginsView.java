/*
 * Shows a file's lines in a virtual three-column table (number, origins, text) above a read-only
 * details pane, and takes its rows from FileOrigins. show resets the table only when the model
 * hands back a different entry. Rows are filled lazily when the table asks for them through
 * SetData. Selecting a row stores that line's blame on the entry, refills every row so the tint
 * follows, and renders the line's details below.
 */
package bravarix;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The file view: one row a line of the selected file with its origin commits, and below them the
 * details of the selected line. Rows of the selected line's change are highlighted.
 */
public final class FileOriginsView {

    /**
     * The tint for rows whose blame is the entry's selected blame.
     */
    private static final Color hunkBackground = new Color( 225, 235, 250 );

    private final FileOrigins model;
    private final LineDetailRenderer renderer = new LineDetailRenderer();
    private final RenderContext context = new RenderContext();
    private final SashForm control;
    private final Table table;
    private final org.eclipse.swt.custom.StyledText details;
    @Nullable private VersionedEntry entry;
    /**
     * The entry's rows, or empty while nothing is shown, so lookups by index match the item count.
     */
    private List<FileOrigins.Line> lines = List.of();

    public FileOriginsView( @NotNull Composite parent, @NotNull Repository repository ) {
        model = new FileOrigins( repository );
        control = new SashForm( parent, SWT.VERTICAL );
        table = new Table( control, SWT.VIRTUAL | SWT.SINGLE | SWT.FULL_SELECTION | SWT.BORDER );
        table.setHeaderVisible( true );
        int[] widths = { 45, 150, 500 };
        String[] titles = { "Line", "Origin", "Text" };
        for( int column = 0; column < titles.length; column++ ) {
            TableColumn tableColumn = new TableColumn( table, column == 0 ? SWT.RIGHT : SWT.LEFT );
            tableColumn.setText( titles[ column ] );
            tableColumn.setWidth( widths[ column ] );
        }
        table.addListener( SWT.SetData, event -> fill( ( TableItem )event.item ) );
        table.addListener( SWT.Selection, event -> select() );
        details = new org.eclipse.swt.custom.StyledText( control, SWT.READ_ONLY | SWT.WRAP | SWT.BORDER );
        details.setMargins( 4, 4, 4, 4 );
        // The table gets four fifths of the height and the details pane one fifth.
        control.setWeights( 4, 1 );
    }

    @NotNull
    public Control getControl() {
        return control;
    }

    /**
     * Shows the file of the change at the commit; nulls clear the view.
     */
    @SuppressWarnings( "unchecked" )
    public void show( @Nullable Commit commit, @Nullable FileChange change ) {
        VersionedEntry shown = commit == null || change == null ? null : model.show( commit, change );
        // An identity check: the model returns its cached entry for the same commit and change, so
        // showing it again keeps the table, its selection and the selected blame.
        if( shown != entry ) {
            entry = shown;
            lines = shown == null ? List.of() : shown.getItems();
            // clearAll drops the cached row texts so that SetData refills them from the new lines.
            table.clearAll();
            table.setItemCount( lines.size() );
            details.setText( "" );
        }
    }

    private void fill( @NotNull TableItem item ) {
        // The index is zero-based; the Line column shows it plus one.
        int index = table.indexOf( item );
        FileOrigins.Line line = lines.get( index );
        String origins = line.origins().stream().map( ancestor -> CommitLabels.getLabel( ancestor.commit() ) ).collect( Collectors.joining( " " ) );
        // A truncated origin set gets an ellipsis after its labels, and tabs become four spaces.
        item.setText( new String[]{ String.valueOf( index + 1 ), OriginSet.isTruncated( line.origin() ) ? origins + " \u2026" : origins, line.text().replace( "\t", "    " ) } );
        Blame blame = blame( line );
        // An identity comparison, so only rows that share the selected blame object, the lines of
        // one run, are tinted.
        item.setBackground( blame != null && entry != null && blame == entry.getSelectedBlame() ? hunkBackground : null );
    }

    private void select() {
        int index = table.getSelectionIndex();
        // No selection gives an index of -1.
        if( index < 0 || entry == null ) {
            return;
        }
        FileOrigins.Line line = lines.get( index );
        entry.setSelectedBlame( blame( line ) );
        // Refills every row so the tint follows the new selection.
        table.clearAll();
        StyledText text = new StyledText();
        renderer.renderDetails( line.annotation(), context, text );
        new Resources().show( text, details );
    }

    @Nullable
    private static Blame blame( @NotNull FileOrigins.Line line ) {
        // Null when the annotation carries no change.
        ChangeBlame change = line.annotation().getChange();
        return change == null ? null : change.getBlame();
    }

}
