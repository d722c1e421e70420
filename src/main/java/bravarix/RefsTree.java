/*
 * Tree of the refs at one commit, above a read-only wrapping text pane in a vertical sash. The
 * index and lookup are built once from the snapshot, HEAD included. setCommit rebuilds the whole
 * tree from RefGroups.buildGroups and nests the More entry's refs under it. Selecting a row fills
 * the lower pane.
 */
package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The refs of the selected commit: the entries of RefGroups.buildGroups (tag-group labels, the
 * More entry with the grouped refs, then the other refs in RefListBuilder's sections). The
 * selected entry's description shows below the tree.
 */
public final class RefsTree
  extends AbstractNodeTree
{
  private static final int MARGIN = 3;

  private final RefIndex index;
  private final RefLookup lookup;
  private final BranchTrackingMap trackingMap;
  private final org.eclipse.swt.custom.StyledText details;

  public RefsTree(@NotNull final Composite parent, @NotNull final Snapshot snapshot, @NotNull final BranchTrackingMap trackingMap)
  {
    // The tree sits in a new SashForm, so tree.getParent() below is that sash and the details pane
    // becomes its second child, sized 3 to 1.
    super(new SashForm(parent, SWT.VERTICAL), false, true, null);
    // With true, the detached HEAD stays in the scan, so it can show among a commit's refs.
    this.index = RefIndexer.index(RefIndexer.scan(snapshot, true));
    this.lookup = RefLookup.create(snapshot);
    this.trackingMap = trackingMap;
    details = new org.eclipse.swt.custom.StyledText(tree.getParent(), SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL);
    ((SashForm) tree.getParent()).setWeights(3, 1);
    setRootVisible(false);
    setCallback(new TreeCallback()
    {
      @Override
      public void measureItem(@NotNull final TreeNode node, @NotNull final Event event)
      {
        // Label width plus MARGIN on each side, matching the left inset used in paintItem.
        event.width = event.gc.textExtent(label(node.getValue())).x + 2 * MARGIN;
      }

      @Override
      public void paintItem(@NotNull final TreeNode node, @NotNull final Event event)
      {
        final String text = label(node.getValue());
        final Point size = event.gc.textExtent(text);
        // Centred vertically: a row 20 high with text 14 high puts the text 3 pixels down.
        event.gc.drawText(text, event.x + MARGIN, event.y + (event.height - size.y) / 2, true);
      }

      @Override
      public void updateItem(@NotNull final TreeNode node, @NotNull final TreeItem item)
      {
        item.setText(label(node.getValue()));
      }

      @Override
      public void treeDisposed(@NotNull final AbstractNodeTree tree)
      {
      }
    });
    setPopupMenuHandler(menu -> {
      addMenuItem(menu, "Expand All", this::expandSelectedNodes);
      addMenuItem(menu, "Collapse All", this::collapseAll);
    });
    addSelectionListener(this::showDescription);
  }

  public void setCommit(@Nullable final Commit commit)
  {
    // Each call replaces the whole tree with a new root; a null commit leaves it empty.
    final TreeNode root = new TreeNode(null);
    if (commit != null) {
      final RepoGroupSource source = new RepoGroupSource(index.getRefs(commit.getRevCommit()), lookup, RepoGroupSource.PATTERNS);
      for (final Object entry : RefGroups.buildGroups(commit, source, trackingMap, true).entries) {
        final TreeNode node = new TreeNode(entry);
        root.addChild(node);
        // Only the More entry gets children: a second buildGroups over source.getMore() lists the
        // refs folded into it.
        if (entry instanceof TreeEntry && ((TreeEntry) entry).more()) {
          for (final Object ref : RefGroups.buildGroups(commit, source.getMore(), trackingMap, true).entries) {
            node.addChild(new TreeNode(ref));
          }
        }
      }
    }
    setRoot(root);
  }

  /**
   * A ref line by its short name; a local branch paired with its upstream shows the remote too.
   */
  @NotNull
  static String label(@Nullable final Object entry)
  {
    if (entry instanceof TreeEntry) {
      return ((TreeEntry) entry).label();
    }
    final RefListEntry ref = (RefListEntry) entry;
    // Shortens the first non-null of name, local name and remote name; the remote is appended
    // unshortened, and ahead 2, behind 1 add " ↑2 ↓1".
    String text = org.eclipse.jgit.lib.Repository.shortenRefName(ref.name != null ? ref.name : ref.localName != null ? ref.localName : ref.remoteName);
    if (ref.localName != null && ref.remoteName != null) {
      text += " \u2194 " + ref.remoteName;
    }
    if (ref.ahead != null) {
      text += " \u2191" + ref.ahead;
    }
    if (ref.behind != null) {
      text += " \u2193" + ref.behind;
    }
    return text;
  }

  private void showDescription()
  {
    final TreeNode node = getSingleSelection();
    final StyledText text = new StyledText();
    // Group and More entries describe themselves; a ref line lists the full name of each of ref,
    // local and remote that is set, one per line.
    if (node != null && node.getValue() instanceof TreeEntry) {
      ((TreeEntry) node.getValue()).item().describe(text);
    } else if (node != null) {
      final RefListEntry ref = (RefListEntry) node.getValue();
      for (final RefEntry entry : new RefEntry[] {ref.ref, ref.local, ref.remote}) {
        if (entry != null) {
          text.appendRef(entry.getFullName());
          text.appendLines(1);
        }
      }
    }
    // With no single selection, an empty text is passed to the details pane.
    new Resources().show(text, details);
  }

  private static void addMenuItem(@NotNull final Menu menu, @NotNull final String text, @NotNull final Runnable action)
  {
    final MenuItem item = new MenuItem(menu, SWT.PUSH);
    item.setText(text);
    item.addListener(SWT.Selection, event -> action.run());
  }
}
