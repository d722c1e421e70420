package bravarix;

import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;

/**
 * Fills a context menu just before it shows.
 */
public interface PopupMenuHandler
{
  void fillMenu(@NotNull Menu menu);
}
