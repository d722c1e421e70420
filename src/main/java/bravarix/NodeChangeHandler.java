package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * Keeps the items of a tree in step with its nodes.
 */
final class NodeChangeHandler
  implements NodeChangeListener
{
  private final AbstractNodeTree tree;

  NodeChangeHandler(@NotNull final AbstractNodeTree tree)
  {
    this.tree = tree;
  }

  @Override
  public void childAdded(@NotNull final TreeNode node, final int index)
  {
    tree.addChild(node, index);
  }

  @Override
  public void childRemoved(@NotNull final TreeNode parent, @NotNull final TreeNode node)
  {
    tree.removeChild(parent, node);
  }
}
