/*
 * Three outputs share one rename check: drawNode paints a bold bracketed label, renderNode appends
 * styled full text, and appendText adds a bracketed label to copied text. Each compares the row's
 * paths with its first parent's through computeRename and leaves the output unchanged when that
 * returns null. Subclasses supply findPaths and drawRow, and drawNode hands drawRow the cell
 * narrowed by the label's width. The bold font lives in labelFont and is rebuilt after each
 * computeWidth pass.
 */
package bravarix;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Graph renderer that puts a bracketed rename or move label before a row. The label comes from
 * comparing the row's paths with those of its first parent.
 */
public abstract class RenameLabelRenderer extends GraphRenderer<GraphNode> {
    /**
     * Bold copy of the GC font, made through UiThread.fonts() on the first labelled row after a
     * measure pass; it is null until then.
     */
    private Font labelFont;

    /**
     * Called by drawNode with x and width already moved past any label.
     */
    protected abstract void drawRow(GraphNode row, 
        int colX, int rowTop, int columnWidth, int descent, GC gc,
        Color fore, Color back, Display display, RenderState renderState,
        ColumnMetrics columnMetrics, Event trackingEvent);

    /**
     * May return null; computeRename then gives null and no label appears.
     */
    @Nullable
    protected abstract List findPaths(GraphNode row, boolean autoCreate);

    protected RenameLabelRenderer(RefPairSource refPairs, CommentProvider comments, GraphColors graphColors) {
        super(refPairs, comments, graphColors);
    }

    @Override
    @NotNull
    protected ColumnSize computeWidth(@NotNull RowContext context,
        int index, boolean measuredRowsOnly, GC gc, Display display, Event event) {
        // Drops the cached bold font on every measure pass, so drawNode rebuilds it from the
        // font the GC has at that time.
        labelFont = null;
        return super.computeWidth(context, index, measuredRowsOnly, gc, display, event);
    }

    @Override
    protected void drawNode(GraphNode row,
        int columnX, int rowTop, int colWidth, int descent, GC gc,
        Color fore, Color back, Display display, RenderState renderState,
        ColumnMetrics metrics, Event event) {
        int x = columnX;
        int width = colWidth;

        List parents = row.getParents();
        int parentCount = parents.size();
        // Rows with no parent get no label, and merge rows are compared only with their first
        // parent.
        if (parentCount > 0) {
            GraphNode parent = (GraphNode)parents.get(0);
            List parentRefs = findPaths(parent, true);
            List childRefs = findPaths(row, true);
            RenameResult rename = computeRename(childRefs, parentRefs);
            if (rename != null) {
                String shortName = rename.shortText;
                String fullName = rename.fullText;
                // The short word replaces the full text only when the full text is longer than
                // MAX_RENAME_TEXT_LENGTH and a short word exists; the ambiguous result has no
                // short word, so it always shows in full.
                String name = fullName.length() > LogGraphSettings.MAX_RENAME_TEXT_LENGTH && shortName != null
                    ? shortName : fullName;
                
                gc.setForeground(fore);
                Font oldFont = gc.getFont();
                if (labelFont == null) {
                    FontData[] fontData = oldFont.getFontData();
                    // Only the name and height of the first FontData entry are kept, and the style
                    // is forced to bold.
                    FontData data = fontData[0];
                    labelFont = UiThread.fonts().createFont(new FontData(data.getName(),
                        data.getHeight(), SWT.BOLD));
                }
                gc.setFont(labelFont);
                String text = "[" + name + "]";
                gc.drawString(text, x, rowTop);
                // The cell advances by the bold text width plus a 3-pixel gap: a 60-pixel label
                // moves x by 63 and takes 63 from the width.
                int textWidth = gc.stringExtent(text).x + 3;
                x += textWidth;
                width -= textWidth;
                // Restores the original font so that drawRow and later cells do not draw in bold.
                gc.setFont(oldFont);
            }
        }
        drawRow(row, x, rowTop, width, descent, gc, fore, back, display, renderState, metrics, event);
    }

    @Override
    protected void renderNode(@NotNull GraphNode row, int cellHeight, @NotNull StyledText text, RowState state) {
        super.renderNode(row, cellHeight, text, state);
        addRenameLabel(row, text);
    }

    protected void addRenameLabel(@NotNull GraphNode child, @NotNull StyledText text) {
        List parents = child.getParents();
        int parentCount = parents.size();
        if (parentCount > 0) {
            GraphNode parent = (GraphNode)parents.get(0);
            List parentRefs = findPaths(parent, true);
            List childRefs = findPaths(child, true);
            RenameResult rename = computeRename(childRefs, parentRefs);
            if (rename != null) {
                // Unlike the painted label, styled text gets the full text without brackets, even
                // when it is long.
                text.setStyle(2);
                text.append(rename.fullText);
            }
        }
    }

    @Override
    public void appendText(GraphNode row, StringBuilder buf) {
        List parents = row.getParents();
        int parentCount = parents.size();
        if (parentCount > 0) {
            GraphNode parent = (GraphNode)parents.get(0);
            List parentRefs = findPaths(parent, true);
            List childRefs = findPaths(row, true);
            RenameResult rename = computeRename(childRefs, parentRefs);
            if (rename != null) {
                String shortName = rename.shortText;
                String fullName = rename.fullText;
                String name = fullName.length() > LogGraphSettings.MAX_RENAME_TEXT_LENGTH && shortName != null
                    ? shortName : fullName;
                // Chooses the same text as drawNode, and the appended label ends with a space.
                String text = "[" + name + "] ";
                buf.append(text);
            }
        }
    }

    // Compares a row's paths with those of its first parent to detect a rename or move.
    @Nullable
    private RenameResult computeRename(@Nullable List childRefs, @Nullable List parentRefs) {
        if (childRefs == null || parentRefs == null) {
            return null;
        }

        // Pairs are matched with contains, so equality is decided by FsPath's equals.
        List newRefs = new ArrayList();
        // Paths in the child but not in the parent count as added, and paths in the parent but not
        // in the child count as removed; each contains call scans the other list.
        for (FsPath ref : (List<FsPath>)childRefs) {
            if (!parentRefs.contains(ref)) {
                newRefs.add(ref);
            }
        }
        
        List deletedRefs = new ArrayList();
        for (FsPath ref : (List<FsPath>)parentRefs) {
            if (!childRefs.contains(ref)) {
                deletedRefs.add(ref);
            }
        }

        // Paths that are only added or only removed give no label; both sides need at least one.
        if (deletedRefs.size() == 0 || newRefs.size() == 0) {
            return null;
        }

        // One removed and one added pair give a specific message. The same parent means a rename
        // from the old path. The same name means a move from the old parent's path. Otherwise it
        // is a move from the full old path.
        if (deletedRefs.size() == 1 && newRefs.size() == 1) {
            FsPath from = (FsPath)deletedRefs.get(0);
            FsPath to = (FsPath)newRefs.get(0);
            String shortText;
            String fullText;
            // Parents are compared with Objects.equals, so two null parents count as the same and
            // give a rename.
            if (Objects.equals(from.getParent(), to.getParent())) {
                fullText = "Renamed from " + from.getPathWithoutRoot();
                shortText = "Renamed";
            }
            else if (Objects.equals(from.getName(), to.getName())) {
                fullText = "Moved from " + from.getParent().getFullPath();
                shortText = "Moved";
            }
            else {
                fullText = "Moved from " + from.getFullPath();
                shortText = "Moved";
            }
            return new RenameResult(fullText, shortText);
        }

        // Several added or removed paths give one generic full text with no short form.
        return new RenameResult("Paths changed (ambiguous)", null);
    }
}
