package bravarix;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * A panel made by InlineHelp: the help text, if shown, above the body.
 */
public record FilesPanel( Control control, Composite body ) {
}
