/*
 * Runs as a key action that calls expandSelection on the tree, passing true.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * Expands the selected node (Right).
 */
final class ExpandKeyBinding
  implements Runnable
{
  private final AbstractNodeTree tree;

  ExpandKeyBinding(@NotNull final AbstractNodeTree tree)
  {
    this.tree = tree;
  }

  @Override
  public void run()
  {
    tree.expandSelection(true);
  }
}
