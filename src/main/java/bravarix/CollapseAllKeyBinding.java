package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * Collapses all nodes but the ancestors of the selection (Ctrl+Left).
 */
final class CollapseAllKeyBinding
  implements Runnable
{
  private final AbstractNodeTree tree;

  CollapseAllKeyBinding(@NotNull final AbstractNodeTree tree)
  {
    this.tree = tree;
  }

  @Override
  public void run()
  {
    tree.collapseAll();
  }
}
