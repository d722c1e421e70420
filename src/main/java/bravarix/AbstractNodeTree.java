/*
 * Wraps an SWT Tree so that it shows a TreeNode hierarchy, keeping a map from each node to its
 * TreeItem and storing the node back as the item's data. In lazy mode, a collapsed node with
 * children gets a single placeholder item with null data, so SWT still shows an expand arrow; real
 * child items are created on expand and dropped again on collapse. The expanded-node set mirrors
 * the items' expanded flags, and verifyConsistency checks that, and the selection list, against
 * the widget. SWT events, key bindings and the setters all go through expandNode/collapseNode or
 * setExpandedInternal, and changes are reported to the callback and to listeners. setCallback must
 * be called before a root is set, because every created item is passed to callback.updateItem
 * without a null check.
 */
package bravarix;

import com.syntevo.q.core.prop.QPropDescB;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Decouples TreeItems from underlying tree structure. Also provides tree adaption (lazy population, proper selection handling).
 */
public abstract class AbstractNodeTree
  implements TreeHost
{
  /**
   * Moves the x of each paint event to the item's own bounds; on by default only on Windows.
   */
  private static final boolean paintFixX = Settings.getBoolean("tree.paint.fixX", AppSettings.isWindows());
  /**
   * Whether all (nested) tree controls should use forceFullSelection property.
   */
  public static final boolean forceFullSelection = new @QPropDescB(
    key = "tree.forceFullSelection",
    def = true,
    desc = "Defines whether the tree views throughout the program should use \"full selection\" style. \"Full selection\" "
      + "means that when an item on a tree is selected, the selection box will fill the entire width of the tree, "
      + "rather than only the item's width."
  )
  FullSelectionOption().getValue();
  /**
   * Whether the tree control should also scroll horizontally when a node is revealed programmatically.
   */
  private static final boolean scrollHorizontallyOnReveal = new @QPropDescB(
    key = "ui.tree.scrollHorizontallyOnReveal",
    def = false,
    desc = "This option defines whether the tree control will also scroll horizontally if a tree node should be revealed programmatically."
  )
  HorizontalRevealOption().getValue();
  /**
   * When true, items exist only for the children of expanded nodes, and collapsed parents carry
   * one placeholder child instead.
   */
  private static final boolean lazyExpand = Settings.getBoolean("tree.lazy", true);
  /**
   * Turns on the full widget-versus-model check in verifyConsistency.
   */
  private static final boolean checkConsistency = Settings.getBoolean("tree.check", NodeFormatter.DEBUG);

  private static final Logger logger = LoggerFactory.getLogger("q.tree");

  private final List selectionListeners;
  private final List nodeListeners;
  private final List pendingNodes;
  /**
   * Nodes whose items are expanded; every check in this class compares it against
   * TreeItem.getExpanded.
   */
  private final Set expandedNodes;
  /**
   * Node to TreeItem; the inverse direction is the item's data, and findItem rejects any pair that
   * does not point back.
   */
  private final Map nodeToItem;
  private final NodeChangeListener nodeChangeListener;
  /**
   * Drops an item's map entry when SWT disposes it, and asserts the map held exactly that item.
   */
  private final Listener itemDisposeListener;
  // SWT objects
  protected final Tree tree;
  private Runnable layoutRunnable;
  private TreeCallback callback;
  @NotNull
  private List selectedNodes;
  private Listener doubleClickListener;
  private DragState dragState;
  /**
   * Above zero, selection listeners, layout runs, consistency checks and automatic parent
   * collapsing in removeChild are skipped.
   */
  private int suspendCount;
  private Listener userListener;
  private boolean rootVisible;
  protected boolean allowDeselect;
  private PopupMenuHandler popupHandler;
  private boolean notifyItems;
  private boolean notifySelection;
  private boolean ignoreEvents;
  /**
   * Above zero while this class expands or collapses items itself, so isExpanded does not throw on
   * the brief mismatch between the set and the widget.
   */
  private int expandDepth;

  protected AbstractNodeTree(@NotNull final Composite parent, final boolean single, final boolean fullSelection,
                             @Nullable final Point hintSize)
  {
    selectionListeners = new ArrayList(3);
    nodeListeners = new ArrayList(3);
    pendingNodes = new ArrayList(3);
    expandedNodes = new HashSet();
    nodeToItem = new HashMap();
    selectedNodes = Collections.emptyList();
    rootVisible = true;
    // Full selection is forced by the global option or requested per tree; a parent marked with
    // syntevo.border = Boolean.FALSE gets no border.
    int style = single ? SWT.SINGLE : SWT.MULTI;
    if (forceFullSelection || fullSelection) {
      style |= SWT.FULL_SELECTION;
    }
    if (parent.getData("syntevo.border") != Boolean.FALSE) {
      style |= SWT.BORDER;
    }
    tree = new Tree(parent, style);
    if (hintSize != null) {
      TreeLayoutUtil.setPreferredSize(tree, hintSize);
    }
    if (AppSettings.isLinux()) {
      tree.setFont(parent.getDisplay().getSystemFont());
    }
    // One listener dispatches all tree events; Expand events arriving while ignoreEvents is set
    // are dropped.
    final Listener handler = event -> {
      if (event.type == SWT.MeasureItem) {
        handleMeasure(event);
      } else if (event.type == SWT.EraseItem) {
        if (AppSettings.isWindows()) {
          MouseEventUtil.adjustItemEvent(event);
        }
        MouseEventUtil.handleEraseItem(event);
      } else if (event.type == SWT.PaintItem) {
        handlePaint(event);
      } else if (event.type == SWT.Selection) {
        updateSelection();
      } else if (event.type == SWT.Expand) {
        if (ignoreEvents) { return; }
        final TreeItem item = (TreeItem) event.item;
        final TreeNode node = requireNode(item);
        expandNode(node, item);
      } else if (event.type == SWT.Collapse) {
        final TreeItem item = (TreeItem) event.item;
        final TreeNode node = requireNode(item);
        collapseNode(node, item);
      } else if (event.type == SWT.MouseDown) {
        handleDoubleClick(event);
      } else if (event.type == SWT.MenuDetect) {
        MouseEventUtil.handleMenuDetect(event);
        if (userListener != null) {
          userListener.handleEvent(event);
          if (!event.doit) { return; }
        }
        updateSelection();
        if (popupHandler != null) {
          ContextMenus.show(popupHandler, new Point(event.x, event.y), tree.getShell());
        }
        event.doit = false;
      } else if (event.type == SWT.Dispose) {
        detachRootListener();
        if (callback != null) {
          callback.treeDisposed(this);
        }
      }
    };
    tree.addListener(SWT.MeasureItem, handler);
    tree.addListener(SWT.EraseItem, handler);
    tree.addListener(SWT.PaintItem, handler);
    tree.addListener(SWT.Selection, handler);
    tree.addListener(SWT.Expand, handler);
    tree.addListener(SWT.Collapse, handler);
    tree.addListener(SWT.MouseDown, handler);
    tree.addListener(SWT.MenuDetect, handler);
    tree.addListener(SWT.Dispose, handler);
    itemDisposeListener = event -> {
      final TreeItem item = (TreeItem) event.widget;
      final TreeNode node = getNode(item);
      Check.isTrue(item == nodeToItem.remove(node));
    };
    // Select-all is bound only on multi-selection trees; plain arrow expand and collapse are bound
    // only on Windows, while MOD1 with an arrow expands or collapses everything on every platform.
    if (!single) { // Multi-selection trees
      KeyBindings.bind(new SelectAllKeyBinding(this),
                           KeyStrokes.create(SWT.MOD1, 'A'),
                           tree);
    }
    if (AppSettings.isWindows()) {
      // Expand node
      KeyBindings.bind(new ExpandKeyBinding(this),
                           KeyStrokes.create(0, SWT.ARROW_RIGHT),
                           tree);
      // Collapse node
      KeyBindings.bind(new CollapseKeyBinding(this),
                           KeyStrokes.create(0, SWT.ARROW_LEFT),
                           tree);
    }
    KeyBindings.bind(new ExpandAllKeyBinding(this),
                         KeyStrokes.create(SWT.MOD1, SWT.ARROW_RIGHT),
                         tree);
    KeyBindings.bind(new CollapseAllKeyBinding(this),
                         KeyStrokes.create(SWT.MOD1, SWT.ARROW_LEFT),
                         tree);
    nodeChangeListener = new NodeChangeHandler(this);
  }

  @Override
  public final boolean isDisposed()
  {
    return tree != null && tree.isDisposed();
  }

  /**
   * Runs on an SWT Expand event: records the node, replaces the placeholder with real child items,
   * and makes sure the item reports expanded before the node listeners are told. The Check fails
   * if the node was already in the set.
   */
  protected void expandNode(@NotNull final TreeNode node, @NotNull final TreeItem item)
  {
    Check.isTrue(expandedNodes.add(node));
    if (notifyItems) {
      notifyItem(node, item);
    }
    expandDepth++;
    try {
      if (lazyExpand) {
        removeDummyChild(item);
        createChildItems(node, item);
      }
      if (!item.getExpanded()) {
        item.setExpanded(true);
        Check.isTrue(item.getExpanded());
      }
    } finally {
      expandDepth--;
    }
    notifyExpanded(node);
  }

  /**
   * Runs on an SWT Collapse event: clears the expanded state of the node and all expanded
   * descendants, moves the selection off hidden children, and in lazy mode swaps the child items
   * back for a placeholder.
   */
  protected void collapseNode(@NotNull final TreeNode node, @NotNull final TreeItem item)
  {
    Check.isTrue(expandedNodes.remove(node));
    collapseDescendants(node);
    deselectUnder(node, false);
    if (notifyItems) {
      notifyItem(node, item);
    }
    if (lazyExpand) {
      expandDepth++;
      try {
        resetChildren(node, item);
      } finally {
        expandDepth--;
      }
    }
    notifyCollapsed(node);
  }

  protected final boolean isSuspended()
  {
    return suspendCount > 0;
  }

  protected void setCallback(@NotNull final TreeCallback callback)
  {
    this.callback = callback;
  }

  public final void setDoubleClickListener(final Listener doubleClickListener)
  {
    Check.isTrue(this.doubleClickListener == null);
    this.doubleClickListener = doubleClickListener;
  }

  public final void setPopupMenuHandler(@Nullable final PopupMenuHandler popupHandler)
  {
    this.popupHandler = popupHandler;
  }

  public final void addSelectionListener(@NotNull final Runnable selectionListener)
  {
    selectionListeners.add(selectionListener);
  }

  @NotNull
  public final Tree getTree()
  {
    return tree;
  }

  /**
   * The old root's change listener is removed before the new one is added, so only one root at a
   * time feeds model changes into this tree; the selection starts empty.
   */
  public void setRoot(@Nullable final TreeNode root)
  {
    detachRootListener();
    if (root != null) {
      root.addChangeListener(nodeChangeListener);
    }
    tree.setData(root);
    rebuild();
    setSelected(Collections.emptyList());
    runLayout();
  }

  public void setRootVisible(final boolean rootVisible)
  {
    if (this.rootVisible == rootVisible) { return; }
    this.rootVisible = rootVisible;
    rebuild();
  }

  @Nullable
  public final TreeNode getRoot()
  {
    ThreadCheck.checkThread();
    return (TreeNode) tree.getData();
  }

  @NotNull
  public final TreeNode requireRoot()
  {
    return Check.notNull(getRoot());
  }

  /**
   * Recreates all items from the model with redraw off, forgetting every expansion; with a hidden
   * root, the root's children become top-level items. The final updateSelection reads the widget's
   * selection, which removeAll has cleared.
   */
  public final void rebuild()
  {
    setRedraw(false);
    try {
      tree.removeAll();
      nodeToItem.clear();
      expandedNodes.clear();
      final TreeNode root = getRoot();
      if (root != null) {
        if (rootVisible) {
          createItem(root, null, 0);
        } else {
          createChildItems(root, null);
        }
      }
      updateSelection();
    } finally {
      setRedraw(true);
    }
  }

  /**
   * Returns null unless exactly one node is selected, and throws if that node has lost its item.
   */
  @Nullable
  public final TreeNode getSingleSelection()
  {
    if (selectedNodes.size() != 1) { return null; }
    final TreeNode node = (TreeNode) selectedNodes.get(0);
    getItemOrThrow(node); // Verify item existence.
    return node;
  }

  @NotNull
  public final List getSelectedNodes()
  {
    final List result = new ArrayList(selectedNodes);
    for (final Object resultNode : result) {
      getItemOrThrow((TreeNode) resultNode);
    }
    return result;
  }

  /**
   * The hidden root counts as no node. If the widget already has exactly this one node selected
   * nothing happens; otherwise ancestors are expanded so that the item exists before it is
   * selected.
   */
  public final void setSelectedNode(@Nullable final TreeNode node)
  {
    TreeNode effectiveNode = node;
    if (effectiveNode != null && isHiddenRoot(effectiveNode)) {
      effectiveNode = null;
    }
    if (effectiveNode == null) {
      if (tree.getSelectionCount() == 0) { return; }
      tree.deselectAll();
      setSelected(Collections.emptyList());
      notifySelectionListeners();
      return;
    }
    if (tree.getSelectionCount() == 1) {
      final TreeItem[] items = tree.getSelection();
      Check.isTrue(items.length == 1);
      if (getNode(items[0]) == effectiveNode) { return; }
    }
    expandParents(effectiveNode);
    tree.setSelection(getOrAttachItem(effectiveNode));
    final List list = new ArrayList(1);
    list.add(effectiveNode);
    setSelected(list);
    notifySelectionListeners();
  }

  /**
   * Does nothing without a root. The hidden root is dropped from the request, and an unchanged
   * selection of the same size and the same members is left alone. A node outside the root's
   * subtree is logged and ends the call before the widget selection changes, though ancestors
   * expanded for earlier nodes stay expanded.
   */
  public final void setSelectedNodes(@Nullable final Collection nodes)
  {
    TreeNode root = getRoot();
    if (root == null) { return; }
    Collection effectiveNodes = nodes;
    if (effectiveNodes != null && !rootVisible && effectiveNodes.contains(root)) {
      effectiveNodes = new ArrayList(effectiveNodes);
      effectiveNodes.remove(root);
    }
    if (effectiveNodes == null || effectiveNodes.isEmpty()) {
      if (tree.getSelectionCount() == 0) { return; }
      tree.deselectAll();
      setSelected(Collections.emptyList());
    } else {
      if (tree.getSelectionCount() == effectiveNodes.size() &&
        selectedNodes.containsAll(effectiveNodes) &&
        effectiveNodes.containsAll(selectedNodes)) { return; }
      final TreeItem[] items = new TreeItem[effectiveNodes.size()];
      final Iterator iterator = effectiveNodes.iterator();
      for (int length = items.length, i = 0; i < length; ++i) {
        final TreeNode node = (TreeNode) iterator.next();
        if (!isWithinTree(node)) {
          logger.error("Node " + NodeFormatter.format(node) +
                        " is not within tree structure (root = " + NodeFormatter.format(root) + ")");
          return;
        }
        if (lazyExpand) {
          expandParents(node);
        }
        items[i] = getOrAttachItem(node);
      }
      tree.setSelection(items);
      setSelected(new ArrayList(effectiveNodes));
    }
    notifySelectionListeners();
  }

  /**
   * The hidden root always counts as expanded, and a node without an item as collapsed. Outside
   * internal expand work (expandDepth 0), a mismatch between the set and the widget throws instead
   * of returning.
   */
  public final boolean isExpanded(@NotNull final TreeNode node)
  {
    if (isHiddenRoot(node)) {
      return true;
    }
    final TreeItem item = findItem(node);
    if (item == null) {
      return false;
    }
    final boolean expanded = expandedNodes.contains(node);
    if (expandDepth == 0 && item.getExpanded() != expanded) {
      final String byPath = NodeFormatter.format(node);
      if (expanded) {
        throw new TreeStateException("should be expanded: " + byPath);
      }
      throw new TreeStateException("should be collapsed: " + byPath);
    } else {
      return expanded;
    }
  }

  /**
   * Expanding a leaf does nothing; otherwise each visible ancestor is expanded first by recursion,
   * from the top down, so the node's item can be attached. Collapsing does not touch the
   * ancestors.
   */
  public final void setExpanded(@NotNull final TreeNode node, final boolean expand)
  {
    if (isHiddenRoot(node)) {
      return;
    }
    if (expand) {
      if (node.getChildCount() == 0) { return; }
      final TreeNode parent = node.getParent();
      if (parent != null && !isHiddenRoot(parent)) {
        setExpanded(parent, true);
      }
    }
    setExpandedInternal(node, expand);
    onExpandChanged(node, expand);
  }

  /**
   * Unlike expandNode, which reacts to SWT events, this drives the widget itself. Expanding a node
   * that is already expanded, or a leaf, is a no-op. Collapsing moves the selection from
   * descendants onto the node, removes the node from the set, resets its children and then clears
   * the expanded descendants.
   */
  protected final void setExpandedInternal(@NotNull final TreeNode node, final boolean expand)
  {
    verifyConsistency();
    if (isHiddenRoot(node)) { return; }
    if (expand) {
      final TreeItem item = getOrAttachItem(node);
      if (item.getExpanded()) {
        Check.isTrue(expandedNodes.contains(node));
        return;
      }
      if (node.getChildCount() == 0) { return; }
      expandDepth++;
      try {
        Check.isTrue(expandedNodes.add(node));
        if (lazyExpand) {
          removeDummyChild(item);
          createChildItems(node, item);
        }
        item.setExpanded(true);
      } finally {
        expandDepth--;
      }
      verifyConsistency();
    } else {
      final TreeItem item = findItem(node);
      if (item != null) {
        expandDepth++;
        try {
          if (!item.getExpanded()) {
            Check.isTrue(!expandedNodes.contains(node));
            return;
          }
          deselectUnder(node, true);
          item.setExpanded(false);
          Check.isTrue(expandedNodes.remove(node));
          if (lazyExpand) {
            resetChildren(node, item);
          }
          collapseDescendants(node);
        } finally {
          expandDepth--;
        }
      } else {
        Check.isTrue(!expandedNodes.contains(node));
        Check.isTrue(!selectedNodes.contains(node));
      }
      verifyConsistency();
    }
  }

  /**
   * Hook called after setExpanded; does nothing by default.
   */
  protected void onExpandChanged(@NotNull final TreeNode node, final boolean expand)
  {
  }

  /**
   * Expands the node and then, depth first, every descendant that has children, creating the items
   * level by level through getOrAttachItem. Listeners hear only about nodes that were not already
   * expanded.
   */
  protected void expandAll(@NotNull final TreeNode node)
  {
    final List children = node.getChildren();
    if (children.isEmpty()) { return; }
    verifyConsistency();
    final TreeItem item = getOrAttachItem(node);
    if (item.getExpanded()) {
      Check.isTrue(expandedNodes.contains(node));
    } else {
      expandDepth++;
      try {
        Check.isTrue(expandedNodes.add(node));
        if (lazyExpand) {
          removeDummyChild(item);
          createChildItems(node, item);
        }
        item.setExpanded(true);
      } finally {
        expandDepth--;
      }
      notifyExpanded(node);
    }
    for (final Object child : children) {
      expandAll((TreeNode) child);
    }
  }

  protected final void notifyExpanded(@NotNull final TreeNode node)
  {
    for (final Object listener : nodeListeners) {
      ((TreeNodeListener) listener).nodeExpanded(node);
    }
  }

  @Nullable
  public NodeHit getNodeAt(@NotNull final Point location)
  {
    final TreeItem item = tree.getItem(location);
    if (item == null) {
      return null;
    }
    final TreeNode node = getNode(item);
    if (node == null) {
      return null;
    }
    return new NodeHit(node, item.getBounds());
  }

  @NotNull
  public List getVisibleNodes()
  {
    // Nodes in on-screen order, descending only into expanded items.
    final ArrayList visibleNodes = new ArrayList();
    collectNodes(tree.getItems(), visibleNodes);
    return visibleNodes;
  }

  /**
   * Model hook for an inserted child. Under a parent without an item (only possible in lazy mode)
   * there is nothing to show and the call ends; createItem itself handles a parent that has an
   * item but is collapsed.
   */
  protected void addChild(@NotNull final TreeNode node, final int index)
  {
    verifyConsistency();
    final TreeNode parent = Check.notNull(node.getParent());
    final TreeItem item;
    if (isHiddenRoot(parent)) {
      item = null;
    } else {
      item = findItem(parent);
      if (item == null) {
        if (lazyExpand) {
          verifyConsistency();
          return;
        }
        throw new TreeStateException();
      }
    }
    createItem(node, item, index);
    verifyConsistency();
  }

  /**
   * Model hook for a removed child, called after the model has removed it. Without an item, only
   * the parent's placeholder may need removing once the parent has no children left. Otherwise the
   * node and any expanded descendants leave the set, and a parent left empty is collapsed.
   */
  protected void removeChild(@NotNull final TreeNode parent, @NotNull final TreeNode node)
  {
    final TreeItem item = findItem(node);
    if (item == null) {
      Check.isTrue(!expandedNodes.contains(node));
      if (lazyExpand && parent.getChildCount() == 0) {
        final TreeItem parentItem = findItem(parent);
        if (parentItem != null) {
          removeDummyChild(parentItem);
        }
      }
      verifyConsistency();
      return;
    }
    if (expandedNodes.remove(node)) {
      collapseDescendants(node);
    }
    if (!isSuspended() && parent.getChildCount() == 0 && expandedNodes.remove(parent)) {
      getItemOrThrow(parent).setExpanded(false);
    }
    // On Windows a selected node's item is disposed before the reduced selection is applied, so
    // the widget and the list agree afterwards.
    if (AppSettings.isWindows() && selectedNodes.contains(node)) {
      final List newSelection = new ArrayList(selectedNodes);
      newSelection.remove(node);
      item.dispose();
      setSelectedNodes(newSelection);
    } else {
      item.dispose();
    }
    unmapRecursive(node);
    verifyConsistency();
  }

  @Nullable
  public final TreeNode getNode(@NotNull final TreeItem item)
  {
    return (TreeNode) item.getData();
  }

  public final void setRedraw(final boolean redraw)
  {
    tree.setRedraw(redraw);
  }

  /**
   * Pulls the selection from the widget into selectedNodes, optionally refreshing each selected
   * item through the callback, then informs the selection listeners. Every selected item must
   * carry a node.
   */
  public void updateSelection()
  {
    final TreeItem[] selection = tree.getSelection();
    final List newSelection = new ArrayList(selection.length);
    for (final TreeItem item : selection) {
      final TreeNode node = requireNode(item);
      if (notifySelection) {
        notifyItem(node, item);
      }
      newSelection.add(node);
    }
    setSelected(newSelection);
    if (notifySelection) {
      tree.redraw();
    }
    notifySelectionListeners();
  }

  final void expandSelectedNodes()
  {
    final List selectedNodes = getSelectedNodes();
    tree.setRedraw(false);
    try {
      for (final Object selectedNode : selectedNodes) {
        expandAll((TreeNode) selectedNode);
      }
    } finally {
      tree.setRedraw(true);
    }
  }

  /**
   * Collapses every visible node except the ancestors of selected nodes, so the selection stays
   * visible. The visible list is in pre-order, so reversing it collapses children before their
   * parents.
   */
  final void collapseAll()
  {
    final List visibleNodes = getVisibleNodes();
    final Set keepExpanded = new HashSet();
    final List selection = getSelectedNodes();

    for (final Object selected : selection) {
      keepExpanded.addAll(((TreeNode) selected).getAncestors());
    }

    TreeNode node;

    for (final Iterator iterator = visibleNodes.iterator(); iterator
      .hasNext(); ) {
      node = (TreeNode) iterator.next();

      if (keepExpanded.contains(node)) {
        iterator.remove();
      }
    }

    Collections.reverse(visibleNodes);
    tree.setRedraw(false);
    try {
      for (final Object visibleNode : visibleNodes) {
        setExpanded((TreeNode) visibleNode, false);
      }
    } finally {
      tree.setRedraw(true);
    }
  }

  private void notifyCollapsed(@NotNull final TreeNode node)
  {
    for (final Object nodeListener : nodeListeners) {
      ((TreeNodeListener) nodeListener).nodeCollapsed(node);
    }
  }

  final void runLayout()
  {
    if (isSuspended()) { return; }
    if (layoutRunnable != null) {
      layoutRunnable.run();
    }
  }

  /**
   * findItem's own checks apply; a node with no item at all throws here.
   */
  @NotNull
  private TreeItem getItemOrThrow(@NotNull final TreeNode node)
  {
    final TreeItem item = findItem(node);
    if (item == null) {
      throw new TreeStateException();
    }
    return Check.notNull(item);
  }

  /**
   * Returns null when the node has no mapping, and throws if the mapped item is disposed or its
   * data points to another node.
   */
  @Nullable
  private TreeItem findItem(@NotNull final TreeNode node)
  {
    final TreeItem item = (TreeItem) nodeToItem.get(node);
    if (item != null) {
      if (item.isDisposed()) {
        throw new TreeStateException("Item disposed for " + node);
      }
      final TreeNode actual = getNode(item);
      if (actual != node) {
        throw new TreeStateException("Invalid node mapping: " + node + " vs. " + actual);
      }
    }
    return item;
  }

  @NotNull
  private TreeNode requireNode(@NotNull final TreeItem item)
  {
    final TreeNode node = Check.notNull((TreeNode) item.getData());
    return node;
  }

  private boolean isHiddenRoot(final TreeNode node)
  {
    return node == getRoot() && !rootVisible;
  }

  /**
   * Finds the node's item, creating the mapping if missing. The item is taken from the parent
   * item, or from the tree for top-level nodes, at the child's index, which first ensures the
   * parent's own item recursively. The Check on item counts means the parent must be expanded,
   * because a collapsed lazy parent holds only its placeholder.
   */
  @NotNull
  private TreeItem getOrAttachItem(@NotNull final TreeNode node)
  {
    final TreeItem item = findItem(node);
    if (item != null) { return item; }
    // With the tree.autoCreate setting true, a missing mapping is an error instead of being
    // attached below.
    if (Settings.getBoolean("tree.autoCreate", false)) {
      throw new TreeStateException("no item for node " + node);
    }
    TreeItem childItem;
    final int index;
    if (node == requireRoot()) {
      if (!rootVisible) { throw new TreeStateException(); }
      childItem = tree.getItem(0);
      ensureNode(childItem, 0);
      return childItem;
    }
    final TreeNode parent = Check.notNull(node.getParent());
    if (isHiddenRoot(parent)) {
      Check.isTrue(tree.getItemCount() == parent.getChildCount());
      index = parent.indexOf(node);
      childItem = tree.getItem(index);
    } else {
      final TreeItem parentItem = getOrAttachItem(parent);
      Check.isTrue(parentItem.getItemCount() == parent.getChildCount());
      index = parent.indexOf(node);
      childItem = parentItem.getItem(index);
    }
    ensureNode(childItem, index);
    return childItem;
  }

  void expandSelection(final boolean expand)
  {
    final TreeNode node = getSingleSelection();
    if (node == null) { return; }
    setExpanded(node, expand);
  }

  /**
   * Three passes: each expanded node has an expanded item and expanded non-hidden ancestors; a
   * breadth-first walk over the items matches expansion state and, in lazy mode, allows a
   * collapsed item at most one null-data placeholder; each selected node still has an item.
   */
  private void verifyConsistency()
  {
    if (!checkConsistency || isSuspended()) { return; }
    for (final Object expandedNode : expandedNodes) {
      final TreeNode node = (TreeNode) expandedNode;
      final TreeItem item = findItem(node);
      if (item == null) {
        throw new TreeStateException("No item found for: " + NodeFormatter.format(node));
      }
      if (!item.getExpanded()) {
        throw new TreeStateException("Should be expanded: " + NodeFormatter.format(node));
      }
      for (final Object ancestor : node.getAncestors()) {
        final TreeNode parent = (TreeNode) ancestor;
        if (!this.isHiddenRoot(parent) && !this.expandedNodes.contains(parent)) {
          throw new TreeStateException("Parent not expanded: " + NodeFormatter.format(node) + "\n" +
            NodeFormatter.format(parent));
        }
      }
    }
    List items = new LinkedList(Arrays.asList(tree.getItems()));

    while (!items.isEmpty()) {
      TreeItem item = (TreeItem) items.remove(0);
      TreeNode node = this.requireNode(item);
      boolean expanded = item.getExpanded();
      boolean shouldBeExpanded = this.expandedNodes.contains(node);
      if (expanded != shouldBeExpanded) {
        throw new TreeStateException("Node should be expanded:" + shouldBeExpanded + " " + NodeFormatter.format(node));
      }
      TreeItem[] childItems = item.getItems();
      // The walk does not descend into collapsed lazy items, since their only child should be the
      // placeholder.
      if (lazyExpand && !shouldBeExpanded) {
        if (childItems.length != 0) {
          if (childItems.length != 1) {
            throw new TreeStateException("One dummy node expected: " + childItems.length + " " + NodeFormatter.format(node));
          }

          if (this.getNode(childItems[0]) != null) {
            throw new TreeStateException("Dummy node expected: " + NodeFormatter.format(node));
          }
        }
      } else {
        items.addAll(Arrays.asList(childItems));
      }
    }

    for (final Object selectedNode : selectedNodes) {
      final TreeNode node = (TreeNode) selectedNode;
      if (findItem(node) == null) {
        throw new TreeStateException("Selection node " + node + " not valid any more");
      }
    }
  }

  /**
   * A node outside the current root only produces a log entry; otherwise expanding the parent also
   * expands every ancestor through setExpanded.
   */
  private void expandParents(@NotNull final TreeNode node)
  {
    if (!isWithinTree(node)) {
      logger.error("Node " + NodeFormatter.format(node) + " is not within tree structure (root = " + NodeFormatter.format(requireRoot()) + ")");
      return;
    }
    TreeNode parent = node.getParent();
    if (parent != null) {
      setExpanded(parent, true);
    }
  }

  /**
   * Breadth-first walk that descends only through descendants that were in the set, clearing them
   * as it goes. In lazy mode the SWT items are left as they are, since the callers reset or
   * dispose them.
   */
  private void collapseDescendants(final @NotNull TreeNode node) {
    TreeNode descendant;
    List descendants = new LinkedList(node.getChildren());

    while (descendants.size() > 0) {
      descendant = (TreeNode) descendants.remove(0);

      if (expandedNodes.remove(descendant)) {
        descendants.addAll(descendant.getChildren());

        if (lazyExpand) {
          continue;
        }

        final TreeItem item = getItemOrThrow(descendant);
        Check.isTrue(item.getExpanded());
        item.setExpanded(false);
      }
    }
  }

  /**
   * Walks up the parent chain; true only when the current root is reached, including for the root
   * itself.
   */
  private boolean isWithinTree(@NotNull final TreeNode node)
  {
    final TreeNode root = requireRoot();
    for (TreeNode parent = node; parent != null; parent = parent.getParent()) {
      if (parent == root) { return true; }
    }
    return false;
  }

  private void setSelected(@NotNull final List selectedNodes)
  {
    this.selectedNodes = selectedNodes;
  }

  private void removeDescendants(@NotNull final TreeNode node)
  {
    for (final Object child : node.getChildren()) {
      unmapRecursive((TreeNode) child);
    }
  }

  /**
   * Children are unmapped only when the node itself still had a mapping.
   */
  private void unmapRecursive(@NotNull final TreeNode node)
  {
    if (unmap(node)) {
      removeDescendants(node);
    }
  }

  /**
   * Removing a selected node triggers updateSelection, which rereads the widget; the Check
   * requires that the widget no longer has it selected.
   */
  private boolean unmap(@NotNull final TreeNode node)
  {
    final TreeItem item = (TreeItem) nodeToItem.remove(node);
    if (item != null) {
      final TreeNode actual = getNode(item);
      if (actual != node) { throw new TreeStateException("Invalid item mapping for " + node + " vs. " + actual); }
      logNodeCount();
    }
    if (selectedNodes.contains(node)) {
      updateSelection();
      Check.isTrue(!selectedNodes.contains(node));
    }
    return item != null;
  }

  private void logNodeCount()
  {
    if (logger.isDebugEnabled()) {
      logger.debug("nodeToItem.size() = " + nodeToItem.size());
    }
  }

  /**
   * Only items whose data is still null are mapped, so repeated lookups keep the existing mapping.
   */
  private void ensureNode(final TreeItem item, final int index)
  {
    if (getNode(item) == null) {
      attachItem(item, index);
    }
  }

  /**
   * Dummy placeholders are skipped quietly in lazy mode; an empty tree, a node from another root
   * or the hidden root is logged with a stack trace and not measured.
   */
  private void handleMeasure(final Event event)
  {
    final TreeNode root = getRoot();
    if (root == null) {
      logInvalid("measure for empty tree");
      return;
    }
    final TreeNode node = getNode((TreeItem) event.item);
    if (node == null) {
      if (!lazyExpand) { logInvalid("invalid/null node ignored"); }
      return;
    }
    if (root != node.getRootNode()) {
      logInvalid("invalid node ignored");
      return;
    }
    if (isHiddenRoot(node)) {
      logInvalid("invisible root ignored");
      return;
    }
    callback.measureItem(node, event);
  }

  private void logInvalid(final String message)
  {
    logger.error(message, new TreeStateException());
  }

  private void handlePaint(final Event event)
  {
    MouseEventUtil.adjustItemEvent(event);
    final TreeItem item = (TreeItem) event.item;
    final TreeNode node = getNode(item);
    if (node == null) {
      if (!lazyExpand) {
        logInvalid("invalid/null node ignored");
      }
      return;
    }
    if (paintFixX) {
      event.x = item.getBounds().x;
    }
    callback.paintItem(node, event);
  }

  /**
   * Works out the node from the item's position: the parent item's node's child at that index, or
   * at top level the root or, when hidden, the root's child at that index.
   */
  private void attachItem(@NotNull final TreeItem item, final int index)
  {
    TreeNode node;
    final TreeItem parentItem = item.getParentItem();
    if (parentItem != null) {
      final TreeNode parent = requireNode(parentItem);
      Check.isTrue(index < parent.getChildCount());
      node = parent.getChild(index);
    } else {
      if (rootVisible) {
        node = requireRoot();
      } else {
        final TreeNode root = requireRoot();
        Check.isTrue(index < root.getChildCount());
        node = root.getChild(index);
      }
    }
    mapItem(node, item);
  }

  /**
   * The double-click listener runs first and can veto by clearing doit. Only a plain left-button
   * double-click on a selected item toggles expansion.
   */
  private void handleDoubleClick(final Event event)
  {
    if (doubleClickListener != null) {
      doubleClickListener.handleEvent(event);
    }
    if (!event.doit || event.count != 2 || event.button != 1 ||
      event.stateMask != 0) { return; }
    final TreeItem item = tree.getItem(new Point(event.x, event.y));
    if (item != null && selectedNodes.contains(getNode(item))) {
      toggleSelectedNode();
    }
  }

  /**
   * Skipped during an active drag, on Linux, with more or less than one node selected, and for
   * leaves.
   */
  private void toggleSelectedNode()
  {
    if (dragState != null && dragState.isActive()) { return; }
    if (AppSettings.isLinux() || selectedNodes.size() != 1) { return; }
    final TreeNode node = (TreeNode) selectedNodes.iterator().next();
    if (node.getChildCount() <= 0) { return; }
    if (isExpanded(node)) {
      setExpanded(node, false);
      notifyCollapsed(node);
    } else {
      setExpanded(node, true);
      notifyExpanded(node);
    }
  }

  /**
   * Listeners are copied to an array first, so a listener may add listeners while the loop runs.
   */
  private void notifySelectionListeners()
  {
    if (isSuspended()) { return; }
    final Runnable[] runnables = new Runnable[selectionListeners.size()];
    selectionListeners.toArray(runnables);
    for (final Runnable runnable : runnables) {
      runnable.run();
    }
  }

  /**
   * Inserts children in reverse at index 0 to keep model order: for A, B, C it inserts C, then B
   * before it, then A, giving A, B, C.
   */
  private void createChildItems(@NotNull final TreeNode node, @Nullable final TreeItem item)
  {
    for (int i = node.getChildCount(); i-- > 0; ) {
      createItem(node.getChild(i), item, 0);
    }
  }

  /**
   * Redraw stays off while the real children are removed; a placeholder goes back only if the node
   * still has children.
   */
  private void resetChildren(@NotNull final TreeNode node, @NotNull final TreeItem item)
  {
    if (!lazyExpand) { return; }
    tree.setRedraw(false);
    try {
      item.removeAll();
      if (node.getChildCount() > 0) {
        addDummyChild(item);
      }
    } finally {
      tree.setRedraw(true);
    }
  }

  private void addDummyChild(@NotNull final TreeItem item)
  {
    new TreeItem(item, SWT.NONE, 0);
  }

  /**
   * Requires exactly one child, and that child must have null data, so call only on collapsed lazy
   * items.
   */
  private void removeDummyChild(@NotNull final TreeItem item)
  {
    Check.isTrue(item.getItemCount() == 1);
    final TreeItem child = item.getItem(0);
    Check.isTrue(getNode(child) == null);
    child.dispose();
  }

  /**
   * In lazy mode a child of a collapsed node gets no item; its parent item gets one placeholder if
   * it has no items yet. Otherwise the item is created, mapped and filled recursively, which in
   * lazy mode stops at the next collapsed level.
   */
  private void createItem(@NotNull final TreeNode node, @Nullable final TreeItem parent, final int index)
  {
    Check.isTrue(index >= 0);
    if (lazyExpand && parent != null) {
      final TreeNode parentNode = node.getParent();
      if (parentNode != null && !expandedNodes.contains(parentNode)) {
        if (parent.getItemCount() == 0) {
          addDummyChild(parent);
        }
        return;
      }
    }
    final TreeItem item = parent != null ? new TreeItem(parent, SWT.NONE, index) : new TreeItem(tree, SWT.NONE, index);
    if (AppSettings.isLinux()) {
      // Change the text and restore it (workaround)
      final String text = item.getText();
      item.setText(text + " ");
      item.setText(text);
    }
    mapItem(node, item);
    createChildItems(node, item);
  }

  /**
   * The dispose listener is added only when the item had no data, so remapping the same item does
   * not add it twice. Mapping a node to a second item fails the Check.
   */
  private void mapItem(@NotNull final TreeNode node, @NotNull final TreeItem item)
  {
    final TreeItem previous = (TreeItem) nodeToItem.put(node, item);

    Check.isTrue(previous == null || previous == item);
    logNodeCount();

    final Object data = item.getData();

    if (data == null) {
      item.addListener(SWT.Dispose, itemDisposeListener);
    } else {
      Check.isTrue(data == node);
    }

    item.setData(node);

    notifyItem(node, item);
  }

  private void notifyItem(@NotNull final TreeNode node, @NotNull final TreeItem item)
  {
    callback.updateItem(node, item);
  }

  private void detachRootListener()
  {
    final TreeNode root = getRoot();
    if (root != null) {
      root.removeChangeListener(nodeChangeListener);
    }
  }

  /**
   * Null data from a placeholder would be added as null, but placeholders sit only under collapsed
   * items, which are not entered.
   */
  private void collectNodes(@NotNull final TreeItem[] items, @NotNull final Collection collection)
  {
    for (final TreeItem item : items) {
      collection.add(getNode(item));
      if (item.getExpanded()) {
        collectNodes(item.getItems(), collection);
      }
    }
  }

  /**
   * Removes the selected nodes below the given node from the selection
   * and, if requested, selects the item of the given node.
   */
  private void deselectUnder(@NotNull final TreeNode node, final boolean select)
  {
    // The new list is created only once a descendant is found, copying the entries before it. For
    // example, selection X, A/1, Y under A gives X, Y, and then X, Y, A when select is true. With
    // no selected descendant the selection stays as it is.
    List newSelection = null;
    for (final Object entry : selectedNodes) {
      final TreeNode selectedNode = (TreeNode) entry;
      if (selectedNode.isDescendantOf(node)) {
        if (newSelection == null) {
          newSelection = new ArrayList(selectedNodes.size() - 1);
          for (final Object earlierEntry : selectedNodes) {
            final TreeNode earlier = (TreeNode) earlierEntry;
            if (earlier == selectedNode) { break; }
            newSelection.add(earlier);
          }
        }
      } else {
        if (newSelection != null) {
          newSelection.add(selectedNode);
        }
      }
    }
    if (newSelection != null) {
      setSelected(newSelection);
      if (select) {
        if (!newSelection.contains(node)) { newSelection.add(node); }
        tree.select(getItemOrThrow(node));
      }
    }
  }
}
