package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Runs an action when its key stroke is pressed in a control, instead of the control's own
 * handling of that key.
 */
final class KeyBindings
{
  static void bind(@NotNull final Runnable action, final int keyStroke, @NotNull final Control control)
  {
    control.addListener(SWT.KeyDown, event -> {
      if (KeyStrokes.create(event.stateMask, event.keyCode) == keyStroke) {
        event.doit = false;
        action.run();
      }
    });
  }
}
