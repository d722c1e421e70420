/*
 * Graph settings for the log view; the two limits are read from property objects once, when the
 * class is initialized.
 */
package bravarix;

import java.util.List;

public class LogGraphSettings extends GraphSettings {
    static final int MAX_REFS_LENGTH = new MaxRefsLengthProp().getValue();
    static final int MAX_RENAME_TEXT_LENGTH = new MaxRenameTextLengthProp().getValue();

    public LogGraphSettings(List actions, AbstractRenderer renderer) {
        super(actions, renderer);
    }
}
