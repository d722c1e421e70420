/*
 * Renders a table column for file changes. It shows each path with its parent directory in a
 * lighter style, picks an icon by change type, and sorts rows by case-sensitive path.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FileRenderer extends TableRenderer<FileChange> {

    /**
     * The parent part is left out when there is no parent or the parent is the root, so a
     * top-level file shows only its name.
     */
    public static void renderPath( @NotNull FsPath tree, @NotNull StyledText text ) {
        FsPath parent = tree.getParent();
        if( parent != null && !parent.isRoot() ) {
            // The parent gets a trailing slash so that it joins directly onto the name appended
            // next.
            text.append( parent.getPathWithoutRoot() + "/", new Style( "table.auxiliary.foregroundLight" ) );
        }
        text.append( tree.getName() );
    }

    public FileRenderer() {
        super( "File" );
    }

    @Override
    protected void renderChange( @NotNull FileChange change, @NotNull StyledText text ) {
        renderPath( change.path(), text );
    }

    @Override
    @Nullable
    public Icon iconFor( @NotNull FileChange change ) {
        ChangeType changeType = change.type();
        if( changeType == ChangeType.ADDITION ) {
            return ChangeIcons.ADDITION.icon();
        } else if( changeType == ChangeType.REMOVAL ) {
            return ChangeIcons.REMOVAL.icon();
        } else if( changeType == ChangeType.RENAME ) {
            return ChangeIcons.RENAME.icon();
        }
        // Any type other than addition, removal or rename must be a modification; any other
        // ChangeType value fails this precondition.
        Preconditions.check( changeType == ChangeType.MODIFICATION );
        return ChangeIcons.MODIFICATION.icon();
    }

    @Override
    public int compareChanges( @NotNull FileChange change1, @NotNull FileChange change2, boolean ascending ) {
        // applyOrder turns the path comparison around when ascending is false.
        return Comparisons.applyOrder( PathOrder.CASE_SENSITIVE.compare( change1.path(), change2.path() ), ascending );
    }

}
