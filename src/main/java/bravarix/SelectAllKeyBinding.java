/*
 * Selects every row of the node tree's widget. SWT's selectAll sends no selection event, so
 * updateSelection is called after it.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * Selects all items (Ctrl+A).
 */
final class SelectAllKeyBinding
  implements Runnable
{
  private final AbstractNodeTree tree;

  SelectAllKeyBinding(@NotNull final AbstractNodeTree tree)
  {
    this.tree = tree;
  }

  @Override
  public void run()
  {
    tree.getTree().selectAll();
    tree.updateSelection();
  }
}
