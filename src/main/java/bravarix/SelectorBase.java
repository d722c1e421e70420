package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;

/**
 * Type-ahead on a control: typed characters collect into a text that is searched from the
 * selection (type 0). F3 and Shift+F3 step to the next (1) and previous (-1) match, Alt+Home and
 * Alt+End to the first (-2) and last (2). Escape clears the text; after a pause typing starts a
 * new one.
 */
public abstract class SelectorBase {
    private static final int PAUSE = 1000;

    private String text = "";
    private int lastTyped;

    protected SelectorBase(@NotNull Control control) {
        control.addListener(SWT.KeyDown, this::keyDown);
    }

    protected abstract boolean selectMatch(@NotNull String filterText, int type);

    protected static int wrapIndex(int index, int count) {
        return Math.floorMod(index, count);
    }

    private void keyDown(Event e) {
        if (e.keyCode == SWT.F3 && (e.stateMask & ~SWT.SHIFT) == 0) {
            step(e, e.stateMask == 0 ? 1 : -1);
        } else if ((e.keyCode == SWT.HOME || e.keyCode == SWT.END) && e.stateMask == SWT.ALT) {
            step(e, e.keyCode == SWT.HOME ? -2 : 2);
        } else if (e.keyCode == SWT.ESC) {
            e.doit = text.isEmpty();
            text = "";
        } else if ((e.stateMask & (SWT.CTRL | SWT.ALT)) == 0 && e.character >= ' ' && e.character != SWT.DEL) {
            text = (e.time - lastTyped > PAUSE ? "" : text) + e.character;
            lastTyped = e.time;
            e.doit = false;
            selectMatch(text, 0);
        }
    }

    private void step(Event e, int type) {
        if (!text.isEmpty()) {
            e.doit = false;
            selectMatch(text, type);
        }
    }
}
