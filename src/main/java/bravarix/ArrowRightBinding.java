package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * Collapses the selected node (Left).
 */
final class ArrowRightBinding
  implements Runnable
{
  private final AbstractNodeTree tree;

  ArrowRightBinding(@NotNull final AbstractNodeTree tree)
  {
    this.tree = tree;
  }

  @Override
  public void run()
  {
    tree.expandSelection(false);
  }
}
