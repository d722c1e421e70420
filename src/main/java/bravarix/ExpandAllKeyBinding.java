package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * Expands the selected nodes with all their descendants (Ctrl+Right).
 */
final class ExpandAllKeyBinding
  implements Runnable
{
  private final AbstractNodeTree tree;

  ExpandAllKeyBinding(@NotNull final AbstractNodeTree tree)
  {
    this.tree = tree;
  }

  @Override
  public void run()
  {
    tree.expandSelectedNodes();
  }
}
