/*
 * Collapses the selected node of the tree when the binding runs.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * Collapses the selected node (Left).
 */
final class CollapseKeyBinding
  implements Runnable
{
  private final AbstractNodeTree tree;

  CollapseKeyBinding(@NotNull final AbstractNodeTree tree)
  {
    this.tree = tree;
  }

  @Override
  public void run()
  {
    tree.expandSelection(false);
  }
}
