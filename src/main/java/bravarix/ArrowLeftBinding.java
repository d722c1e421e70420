package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * Expands the selected node (Right).
 */
final class ArrowLeftBinding
  implements Runnable
{
  private final AbstractNodeTree tree;

  ArrowLeftBinding(@NotNull final AbstractNodeTree tree)
  {
    this.tree = tree;
  }

  @Override
  public void run()
  {
    tree.expandSelection(true);
  }
}
