/*
 * Receives calls when a tree node is expanded or collapsed.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

public interface TreeNodeListener
{
  void nodeExpanded(@NotNull TreeNode node);

  void nodeCollapsed(@NotNull TreeNode node);
}
