/*
 * Keeps a tree of values with parent links, where each node holds its own change listeners. Adding
 * or removing a child walks up the parent chain to gather every listener to notify. Both lists are
 * raw and are cast on read.
 */
package bravarix;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A node of an AbstractNodeTree's model. Adding or removing a child tells the change listeners of
 * the parent and of all its ancestors.
 */
public class TreeNode
{
  /**
   * Holds only TreeNode instances; getChild casts each entry.
   */
  private final List children = new ArrayList();
  private final List listeners = new ArrayList(1);
  @Nullable
  private final Object value;
  /**
   * Null for a root; only addChild sets it and only removeChild clears it.
   */
  @Nullable
  private TreeNode parent;

  public TreeNode(@Nullable final Object value)
  {
    this.value = value;
  }

  @Nullable
  public final Object getValue()
  {
    return value;
  }

  @Nullable
  public final TreeNode getParent()
  {
    return parent;
  }

  @NotNull
  public final List getChildren()
  {
    // A read-only view, not a copy, so later adds and removes show through it.
    return Collections.unmodifiableList(children);
  }

  public final int getChildCount()
  {
    return children.size();
  }

  @NotNull
  public final TreeNode getChild(final int index)
  {
    return (TreeNode) children.get(index);
  }

  public final int indexOf(@NotNull final TreeNode child)
  {
    return children.indexOf(child);
  }

  /**
   * From the parent up to the root.
   */
  @NotNull
  public final List getAncestors()
  {
    final List ancestors = new ArrayList();
    // Example: for C under B under root A, C's list is [B, A].
    for (TreeNode node = parent; node != null; node = node.parent) {
      ancestors.add(node);
    }
    return ancestors;
  }

  @NotNull
  public final TreeNode getRootNode()
  {
    TreeNode node = this;
    while (node.parent != null) {
      node = node.parent;
    }
    return node;
  }

  /**
   * True for nodes strictly below the given one.
   */
  public final boolean isDescendantOf(@NotNull final TreeNode node)
  {
    for (TreeNode ancestor = parent; ancestor != null; ancestor = ancestor.parent) {
      // Compares by identity, so an equal but distinct node does not count.
      if (ancestor == node) { return true; }
    }
    return false;
  }

  public final void addChild(@NotNull final TreeNode child)
  {
    // The child must be detached first; a node that still has a parent fails the check rather than
    // being shared between two parents.
    Check.isTrue(child.parent == null);
    child.parent = this;
    children.add(child);
    // The new child always goes last, so adding to a node with two children reports index 2.
    final int index = children.size() - 1;
    // The listeners are gathered into a new list before the loop, so one that adds or removes
    // listeners during the call does not change who is told this time.
    for (final Object listener : collectListeners()) {
      ((NodeChangeListener) listener).childAdded(child, index);
    }
  }

  public final void removeChild(@NotNull final TreeNode child)
  {
    // Fails the check when the node is not a child here; the removal matches by equals.
    Check.isTrue(children.remove(child));
    child.parent = null;
    // childRemoved receives this node and the child, while childAdded receives only the child and
    // its index.
    for (final Object listener : collectListeners()) {
      ((NodeChangeListener) listener).childRemoved(this, child);
    }
  }

  public final void addChangeListener(@NotNull final NodeChangeListener listener)
  {
    listeners.add(listener);
  }

  public final void removeChangeListener(@NotNull final NodeChangeListener listener)
  {
    listeners.remove(listener);
  }

  @NotNull
  private List collectListeners()
  {
    final List result = new ArrayList();
    // This node's listeners come first, then each ancestor's up to the root; a listener registered
    // on two of these nodes is told twice.
    for (TreeNode node = this; node != null; node = node.parent) {
      result.addAll(node.listeners);
    }
    return result;
  }
}
