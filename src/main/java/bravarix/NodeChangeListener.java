package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * Told after a child was added to or removed from a node.
 */
public interface NodeChangeListener
{
  void childAdded(@NotNull TreeNode node, int index);

  void childRemoved(@NotNull TreeNode parent, @NotNull TreeNode node);
}
