/*
 * Shows the file changes of the commit displayed by the navigation model and passes the user's
 * file choice back to the shared CommitModel. createControl must run before update, because it
 * builds the section, the inline-help panel and the table that update, showCommit and updateTitle
 * use. update runs on the UI thread. It compares the requested and displayed commit ids with the
 * values stored at the previous update, and only when they differ does it refill the table and
 * retitle the section. While the table is being refilled, updateDepth is raised so that the
 * table's activate action does not call model.selectChange.
 */
package bravarix;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public class CommitFilesView implements TreeHost {

    private static final Logger LOG = LoggerFactory.getLogger( "bravarix.commitfile" );

    @NotNull
    private static String getDescription() {
        return "This view displays all changes for the selected commit from the *Navigation* view. The selected file will be compared in the below view.";
    }

    private final CommitModel model;
    private final Messages messages;
    private final Preferences preferences;
    private final Resources resources;
    private TableView fileTable;
    /**
     * Nesting counter that is above zero only while update is pushing new input into the table.
     */
    private int updateDepth;
    /**
     * Displayed commit id seen at the last update that made a change, compared against the next
     * model to detect a switch.
     */
    private CommitId commitId;
    /**
     * Whether the requested and displayed ids matched at the last update; false makes the title
     * read "Files (in progress)".
     */
    private boolean commitsEqual;
    private Selection selection;
    private FilesPanel filesPanel;
    private Section filesSection;

    public CommitFilesView( @NotNull CommitModel model, @NotNull Messages messages, @NotNull Preferences preferences, @NotNull Resources resources ) {
        this.model = model;
        this.messages = messages;
        this.preferences = preferences;
        this.resources = resources;
    }

    @Override
    public boolean isDisposed() {
        // Returns false before createControl has run, because fileTable is still null.
        return fileTable != null && fileTable.isDisposed();
    }

    public Control createControl( Composite parent ) {
        PartBuilder builder = PartBuilder.forComposite( parent );
        filesSection = builder.section( "Files" );
        filesPanel = InlineHelp.create( filesSection.body(), getDescription(), "q.inlinehelp.commitFilesView.visible", preferences, resources );
        fileTable = new TableView( true, filesPanel.body() );
        fileTable.setHeaderVisible( false );
        fileTable.addColumn( new FileRenderer(), true, 600 );
        // Statistics are computed once when the control is created and are shared by every row the
        // ModificationsRenderer draws.
        ModificationStats stats = new ModificationStats();
        stats.compute();
        fileTable.addColumn( new ModificationsRenderer( stats ), true, 150 );
        fileTable.pack();
        fileTable.setSize( new Point( 200, 100 ) );
        fileTable.setSortColumns( new Column[]{ new Column( "File", false ) } );
        fileTable.setAccessibleName( messages.text( "commitFiles" ) );
        // Suppressing activation while updateDepth is positive keeps the selection set by
        // showCommit from being sent back to the model as if the user had chosen it.
        fileTable.setActivateAction( () -> {
            if( updateDepth > 0 ) {
                // Ignore while the table is being updated
            } else {
                selectFileChange();
            }
        } );
        GridLayout layout = GridLayout.create( filesPanel.body() );
        layout.noMargins();
        layout.fill();
        layout.place( fileTable.control(), 0, 0 );
        TreeLayoutUtil.setPreferredSize( filesPanel.control(), new Point( 200, 100 ) );
        return builder.build();
    }

    public void update( CommitModel modelFromNav ) {
        ThreadCheck.assertUiThread();
        if( !fileTable.isDisposed() ) {
            // Retrieve new model values
            CommitId requestedCommitId = modelFromNav.requestedCommitId();
            CommitId displayedCommitId = modelFromNav.displayedCommitId();
            boolean displayedCommitsEqual = Objects.equals( requestedCommitId, displayedCommitId );
            // Example: the last update stored id X with commitsEqual true, and now X is displayed
            // while Y is requested. Equality flips to false, so the view updates, leaves the table
            // as it was and shows the in-progress title. Once Y is displayed, the id changes and
            // the table is refilled.
            boolean needsUpdate = displayedCommitsEqual != commitsEqual || !Objects.equals( displayedCommitId, commitId );
            if( needsUpdate ) {
                LOG.info( "Updating commit view from model" );
                // Update state
                commitId = displayedCommitId;
                commitsEqual = displayedCommitsEqual;
                selection = selection;
                updateDepth++;
                // The finally block restores the counter even if showCommit throws; otherwise
                // activation would stay ignored for good.
                try {
                    // Update view
                    if( displayedCommitsEqual ) {
                        showCommit( modelFromNav );
                    }
                } finally {
                    updateDepth--;
                }
                // Runs after the counter is restored and depends on commitsEqual having just been
                // stored.
                updateTitle();
            }
        }
    }

    private void showCommit( CommitModel modelFromNav ) {
        List<FileChange> changes = modelFromNav.changes();
        // A null change list gives an empty table rather than keeping the old rows.
        if( changes == null ) {
            fileTable.setInput( Collections.emptyList() );
        } else {
            FileChange fileChange = modelFromNav.selectedChange();
            fileTable.setInput( changes );
            // Re-selects the model's current change after the input is replaced, so the selection
            // survives a refill.
            if( fileChange != null ) {
                fileTable.setSelection( Collections.singleton( fileChange ) );
            }
        }
    }

    private void selectFileChange() {
        FileChange selectedChange = ( FileChange )fileTable.selected();
        model.selectChange( selectedChange );
    }

    private void updateTitle() {
        if( !commitsEqual ) {
            filesSection.setTitle( "Files (in progress)" );
        } else {
            // The label comes from the commit of the displayed id; when that commit is null, the
            // title falls back to plain "Files".
            Commit commit = model.displayedCommitId().commit();
            if( commit != null ) {
                filesSection.setTitle( "Files changed in commit " + CommitLabels.getLabel( commit ) );
            } else {
                filesSection.setTitle( "Files" );
            }
        }
    }

}
