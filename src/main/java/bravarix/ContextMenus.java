package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

final class ContextMenus
{
  /**
   * Shows a new pop-up menu at the display location; it is disposed once hidden and its chosen
   * action has run.
   */
  static void show(@NotNull final PopupMenuHandler handler, @NotNull final Point location, @NotNull final Shell shell)
  {
    final Menu menu = new Menu(shell, SWT.POP_UP);
    handler.fillMenu(menu);
    menu.addListener(SWT.Hide, event -> menu.getDisplay().asyncExec(menu::dispose));
    menu.setLocation(location);
    menu.setVisible(true);
  }
}
