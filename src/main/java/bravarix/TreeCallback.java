package bravarix;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;

/**
 * Measures, paints and fills the items of an AbstractNodeTree.
 */
public interface TreeCallback
{
  void measureItem(@NotNull TreeNode node, @NotNull Event event);

  void paintItem(@NotNull TreeNode node, @NotNull Event event);

  void updateItem(@NotNull TreeNode node, @NotNull TreeItem item);

  void treeDisposed(@NotNull AbstractNodeTree tree);
}
