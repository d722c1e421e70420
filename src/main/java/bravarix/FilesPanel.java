package bravarix;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * A panel made by InlineHelp: the help text, if shown, above the body.
 */
public final class FilesPanel {

    private final Composite panel;
    private final Composite body;

    FilesPanel( @NotNull Composite panel, @NotNull Composite body ) {
        this.panel = panel;
        this.body = body;
    }

    @NotNull
    public Control control() {
        return panel;
    }

    @NotNull
    public Composite body() {
        return body;
    }
}
