/*
 * Draws the log's graph column and gives its text for copying, on top of RenameLabelRenderer. One
 * private Labels object is handed to the superclass as both its ref-pair source and its comment
 * provider, together with its RefColorScheme. drawRow paints the lanes and the node unless the
 * graph is hidden, then the row's comment. drawNode moves the start of the inherited label drawing
 * to just right of the lanes. appendText builds the plain text that LogTable's copy collects for
 * each cell.
 */
package bravarix;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The graph column of the log: a row's ref labels (RefGroups.buildGroups of its refs), its lanes
 * and node, a rename label in a file log, and its message.
 */
public final class GraphColumn extends RenameLabelRenderer {
    private final Labels labels;

    /**
     * Builds one Labels whose colour scheme comes from the same theme. The private constructor
     * lets that single instance reach super twice and also be kept in the field.
     */
    public GraphColumn(@NotNull OnRefsProvider refs, @NotNull BranchTrackingMap tracking, @NotNull ColorTheme theme) {
        this(new Labels(refs, tracking, theme, new RefColorScheme(theme)));
    }

    private GraphColumn(@NotNull Labels labels) {
        super(labels, labels, labels.scheme);
        this.labels = labels;
    }

    @Override
    @NotNull
    protected GraphLayout createLayout() {
        return new GraphLayout(new GraphAdapter(Collections.emptySet()));
    }

    @Override
    @Nullable
    protected List findPaths(GraphNode row, boolean autoCreate) {
        return row.getPaths(autoCreate);
    }

    /** The rename label and the message follow the lanes, also where no ref labels come before them. */
    @Override
    protected void drawNode(GraphNode row, int x, int y, int width, int descent, GC gc, Color fore, Color back, Display display, RenderState state,
                            ColumnMetrics metrics, Event event) {
        RefState refState = row.getRefState();
        // The x where labels start is the lanes' left edge plus the lanes the row reaches plus a
        // gap. For example, laneX 10, three lanes and a lane width of 12 give 46 + RefPair.GAP.
        int end = state.laneX + LaneRenderer.laneCount(refState.getSegments(), refState.getLane()) * LaneRenderer.laneWidth(gc) + RefPair.GAP;
        // Shrinking the width by what was skipped keeps the right edge at x + width.
        super.drawNode(row, end, y, width + x - end, descent, gc, fore, back, display, state, metrics, event);
    }

    @Override
    protected void drawRow(GraphNode row, int x, int y, int width, int descent, GC gc, Color fore, Color back, Display display, RenderState state,
                           ColumnMetrics metrics, Event event) {
        // A hidden graph skips the lanes and the node, but the comment below is still drawn.
        if (!isHidden()) {
            RefState refState = row.getRefState();
            int laneWidth = LaneRenderer.laneWidth(gc);
            paintLanes(refState.getSegments(), state.laneX, y, event.height, descent, true, state.hover, fore, back, gc, event);
            // The node is two thirds of a lane wide, so a lane width of 12 gives 8.
            int diameter = laneWidth * 2 / 3;
            // The node is centred in its lane and on the middle of the text line.
            labels.scheme.getNodeStyle(row).draw(gc, state.laneX + refState.getLane() * laneWidth + laneWidth / 2, y + gc.getFontMetrics().getHeight() / 2,
                diameter, fore, labels.scheme.getBorderColor());
            // The background goes back to the row's colour once the lanes and node are painted.
            gc.setBackground(back);
        }
        CommentText comment = metrics.getComment(row);
        if (comment != null) {
            gc.setForeground(state.foreground);
            // Drawn with a transparent background so the row's own background shows through.
            gc.drawString(comment.text(), x, y, true);
        }
    }

    /** Adds the row's ref labels and message to its rename label. */
    @Override
    public void appendText(GraphNode row, StringBuilder buf) {
        super.appendText(row, buf);
        List<RefPair> pairs = labels.createRefPairs(row);
        if (!pairs.isEmpty()) {
            // Two labels "main" and "v1" give "(main, v1) " in front of the message.
            buf.append(pairs.stream().map(RefPair::label).collect(Collectors.joining(", ", "(", ") ")));
        }
        CommentText comment = labels.getComment(row);
        // A row without a title adds nothing after its labels.
        buf.append(comment != null ? comment.text() : "");
    }

    /**
     * Supplies both the ref labels and the message of a row. It also owns the scheme that the
     * column and its superclass colour with.
     */
    private static final class Labels implements RefPairSource, CommentProvider {
        private final OnRefsProvider refs;
        private final BranchTrackingMap tracking;
        private final ColorTheme theme;
        private final RefColorScheme scheme;

        Labels(@NotNull OnRefsProvider refs, @NotNull BranchTrackingMap tracking, @NotNull ColorTheme theme, @NotNull RefColorScheme scheme) {
            this.refs = refs;
            this.tracking = tracking;
            this.theme = theme;
            this.scheme = scheme;
        }

        @Override
        @NotNull
        public List<RefPair> createRefPairs(@NotNull AbstractRowItem item) {
            // The item must be a RefItem. With no parent ref, or no refs for that parent, the row
            // gets no labels.
            ParentRef parent = ((RefItem) item).getParentRef();
            GroupSource source = parent != null ? refs.getOnRefs(parent) : null;
            List<RefPair> pairs = new ArrayList<>();
            for (Object label : source != null ? RefGroups.buildGroups(item.getCommit(), source, tracking, true).items : List.of()) {
                // A RefEntry becomes a label in its scheme colour, marked when it is current. Any
                // other entry is a group label in the theme's "graph.tag" colour, except
                // MORE_ITEM, which gets no colour.
                pairs.add(label instanceof RefEntry entry ? new RefPair(entry.getName(), scheme.getRefColor(entry), entry.isCurrent())
                    : new RefPair(((RefGroupItem) label).getLabel(), label == RefGroups.MORE_ITEM ? null : theme.getColor("graph.tag"), false));
            }
            return pairs;
        }

        @Override
        @Nullable
        public CommentText getComment(@NotNull AbstractRowItem item) {
            String title = ((RefItemBase) item).getTitle();
            // A row without a title has no comment.
            return title != null ? new CommentText(title) : null;
        }
    }
}
