/*
 * Builds the ref groupings shown for a commit. loadRefs indexes the refs of a snapshot, publishes
 * them and loads branch tracking. It then walks from the commit, collecting visible and hidden ref
 * nodes for each tip while a visitor fills a commit-to-item map and the result list, and wraps
 * everything in a GroupingResult. sortItems later sorts and lays out those items once and caches
 * the list. buildGroups separately turns a GroupSource into labels and tree entries, adding a More
 * entry when needed.
 */
package bravarix;

import com.syntevo.q.core.prop.QPropDescS;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;

import org.jetbrains.annotations.NotNull;

public class RefGroups {
    /**
     * Shared result for a source that has no groups and no ungrouped refs.
     */
    private static final NodeHit      EMPTY      = new NodeHit(Collections.emptyList(), Collections.emptyList());
    public static final RefGroupItem MORE_ITEM  = new MoreItem();
    /**
     * Read once at class load, then matched against the key of each StartingRefFormat value in the
     * static block below.
     */
    private static final String                     startingRefFormat = new @QPropDescS(
            key = "tagGrouping.startingRefFormat",
            def = "",
            desc = "The format how the 'starting' refs will be displayed, either `none`, `short` or `full`."

    ) StartingRefFormatProp().getValue();
    private static final StartingRefFormat          startingRefMode;
    static {
        // Unknown or empty setting values fall back to FULL
        StartingRefFormat mode = StartingRefFormat.FULL;
        for (StartingRefFormat f : StartingRefFormat.values()) {
            if (f.key.equals(startingRefFormat)) {
                mode = f;
                break;
            }
        }
        startingRefMode = mode;
    }

    /**
     * lock serializes whole sort runs, while the monitor of this guards only sortedItems, so
     * getCachedItems is not held up by the sort itself.
     */
    private final Object            lock       = new Object();
    private final Map               refItemMap;
    private final List              items;
    /**
     * Null until sortItems finishes, and an unmodifiable sorted list after that.
     */
    private       List              sortedItems;

    private RefGroups(Map refItemMap, List items) {
        super();
        this.refItemMap = refItemMap;
        this.items = items;
    }

    public List getItems() {
        return Collections.unmodifiableList(this.items);
    }

    public synchronized List getCachedItems() {
        return this.sortedItems;
    }

    /**
     * A call made after sortedItems is set returns at once. Otherwise the items are ordered by
     * version, prepared, sorted by Sorter with the item order and filter rules, and then
     * published.
     */
    public void sortItems () {
        synchronized (this.lock) {
            synchronized (this) {
                if (this.sortedItems != null) {
                    return;
                }
            }

            List items = Lists.sorted(this.refItemMap.values(), Comparator.comparingLong(RefItemBase::getVersion));

            for(LayoutNode item : (List<LayoutNode>) items) {
                item.prepare();
            }

            List         sorted = Sorter.sort(items, ItemOrder.comparator(), ItemFilter.rules(), Collections.emptySet());
            synchronized(this) {
                this.sortedItems = Collections.unmodifiableList(sorted);
                // Layout runs while this monitor is held, so getCachedItems cannot return the new
                // list until it has been laid out.
                new GraphLayout(new GraphAdapter(Collections.emptySet())).layout(sorted);
            }
        }
    }

    // Adds the labels of one group. Returns true if the group has two or more "to" refs.
    private static boolean addGroup(@NotNull Commit commit, @NotNull RefGroup group, @NotNull List items, @NotNull List entries, @NotNull GroupSource groupSource, boolean groupStartingRefs) {
        RefPattern refPattern = groupSource.getPatterns().forName(group.getRefName());
        List       from       = group.getFrom();
        List       to         = group.getTo();

        // A single from ref and a single to ref are merged into one label only when grouping is
        // requested and the format is not NONE. Otherwise each from ref gets its own label and the
        // to refs get none.
        boolean combined = from.size() == 1 && to.size() == 1 && groupStartingRefs && startingRefMode != StartingRefFormat.NONE;

        if (combined) {
            Ancestor fromRef = (Ancestor)from.get(0);

            boolean    current  = Objects.equals(commit, groupSource.getCommitOf(fromRef));
            Ancestor toRef = (Ancestor)to.get(0);
            String   name     = displayName(fromRef, refPattern);

            RefLabel label;
            // When the from and to refs differ, FULL gives, for example, v1-v2 and SHORT gives
            // v1+. NONE cannot reach this switch, because combined excludes it.
            if (!Objects.equals(fromRef, toRef)) {
                String toName = displayName(toRef, refPattern);
                String display;
                switch (startingRefMode) {
                    case FULL:
                        display = name + "-" + toName;
                        break;
                    case SHORT:
                        display = name + "+";
                        break;
                    default:
                        throw new IllegalTypeException();
                }

                label = new RefLabel(display, fromRef, toRef, current);
            } else {
                label = new RefLabel(name, fromRef, toRef, current);
            }

            items.add(label);
            entries.add(new TreeEntry(label, label.label, false));
        } else {
            for(Ancestor ref : (List<Ancestor>) from) {
                boolean               current     = Objects.equals(commit, groupSource.getCommitOf(ref));
                RefLabel label = new RefLabel(displayName(ref, refPattern), ref, null, current);
                items.add(label);
                entries.add(new TreeEntry(label, label.label, false));
            }
        }

        // buildGroups uses this to add the More entry, since the to refs of such a group get no
        // label here.
        return to.size() >= 2;
    }

    @NotNull
    private static String displayName(@NotNull Ancestor ref, @NotNull RefPattern pattern) {
        // The pattern must match the full name. Its optional name group gives the display name; a
        // missing group makes group throw IllegalArgumentException and an unmatched one returns
        // null, and both fall back to the ref's short name.
        Matcher matcher = pattern.matcher(ref.getFullName());
        Preconditions.check(matcher.matches());
        String shortName;
        try {
            shortName = matcher.group("name");
        } catch (IllegalArgumentException e) {
            shortName = null;
        }

        shortName = shortName == null ? ref.getShortName() : shortName;
        return shortName;
    }

    /**
     * Collects like the visible refs in loadRefs, but with the first option flag set.
     */
    private static NodeList collectHiddenRefs(Map refMap, RefIndex index, RefLookup lookup, Tip tip, int parentIndex) {
        CollectOptions options = new CollectOptions(true, false);
        return NodeList.collect(refMap.keySet(), index, tip, parentIndex, lookup, options);
    }

    private static void publishRefs(@NotNull RefPublisher publisher, RefContext context, RefIndex index) throws RefLoadException {
        Snapshot snapshot;
        snapshot = context.getSnapshot();
        publisher.publish(index.getKey(), () -> snapshot, PublishMode.DEFAULT);
    }

    /**
     * Returns the item stored for the commit, creating and storing one on first request so that
     * each commit keeps a single item.
     */
    private static RefItem getOrCreateRefItem(@NotNull Commit commit, Map map, RefOptions options) {
        RefItem result = (RefItem)map.get(commit);
        if (result == null) {
            result = new RefItem(commit, options);
            map.put(commit, result);
        }

        return result;
    }

    public static GroupingResult loadRefs(RefPublisher publisher, Commit commit, RefOptions options, Map refMap, @NotNull RefRequest request) throws RefLoadException{

        Map      refItemMap = new HashMap();
        RefContext context      = request.getContext();
        RefIndex   refIndex;
        refIndex = RefIndexer.index(RefIndexer.scan(context.getSnapshot(), true));

        publishRefs(publisher, context, refIndex);

        BranchTrackingMap branchTrackingMap = TrackingMapLoader.loadTracking(context.getSnapshot());

        List resultItems = new ArrayList();
        CommitSource commitSource = CommitSource.of(context.getSnapshot());
        Accumulator refsAccu = new Accumulator();
        Accumulator hiddenAccu = new Accumulator();
        RefLookup lookup = RefLookup.create(context.getSnapshot());
        RefWalker walker = new RefWalker(publisher, commitSource, options.file());

        // For each tip reached from the commit, visible and hidden nodes are collected against the
        // same index and lookup. The visitor runs on the walker's executor, and both node lists
        // are accumulated for the result.
        walker.walk(Collections.singleton(commit), (executor, tip, index) -> {
            NodeList refs = NodeList.collect(refMap.keySet(), refIndex, tip, index, lookup, new CollectOptions(false, false));
            NodeList hiddenRefs = collectHiddenRefs(refMap, refIndex, lookup, tip, index);
            executor.perform(new RefCollectorVisitor(refMap, refItemMap, options, tip, resultItems, refIndex, branchTrackingMap, refs, hiddenRefs));
            refsAccu.add(refs.getNodes());
            hiddenAccu.add(hiddenRefs.getNodes());
        });

        // Select the first RefItem, if any
        if (resultItems.size() > 0) {
            RefItem.select((RefItem) resultItems.get(0));
        }

        RefGroups groups = new RefGroups(refItemMap, resultItems);
        return new GroupingResult(groups, refsAccu.get(), hiddenAccu.get(), lookup, branchTrackingMap);
    }

    public static NodeHit buildGroups(@NotNull Commit commit, @NotNull GroupSource groupSource, @NotNull BranchTrackingMap trackingMap, boolean groupStartingRefs) {
        List groups       = groupSource.getGroups();
        List ungrouped    = groupSource.getUngrouped();
        boolean    needsMore = false;
        if (groups.isEmpty() && ungrouped.isEmpty()) {
            return EMPTY;
        } else {
            List items   = new ArrayList();
            List entries = new ArrayList();

            for(RefGroup group : (List<RefGroup>) groups) {
                // needsMore turns true once any group has two or more to refs, and the |= keeps it
                // set.
                needsMore |= addGroup(commit, group, items, entries, groupSource, groupStartingRefs);
            }

            List commitRefs         = new ArrayList();
            Ancestor defaultTarget = trackingMap.getDefaultTarget();

            for(Ancestor ancestor : (List<Ancestor>) ungrouped) {
                boolean isDefault = Objects.equals(ancestor, defaultTarget);
                // Ungrouped refs equal to Ancestor.NONE are dropped unless they are also the
                // tracking map's default target.
                if (isDefault || !ancestor.equals(Ancestor.NONE)) {
                    boolean isCommitRef = Objects.equals(commit, groupSource.getCommitOf(ancestor));
                    // Each kept ref goes into items and into commitRefs, which is grouped into
                    // tree entries at the end.
                    RefEntry entryItem    = new RefEntry(ancestor, commit, isDefault, Ancestor.isDetachedHead(ancestor), isCommitRef, ancestor.isStyled() ? ItemStyle.plain : null, null, null, null);
                    items.add(entryItem);
                    commitRefs.add(entryItem);
                }
            }

            // More comes after all group and ref items, and its tree entry precedes the grouped
            // ref entries added next.
            if (groupSource.hasMore() || needsMore) {
                items.add(MORE_ITEM);
                entries.add(new TreeEntry(MORE_ITEM, MORE_ITEM.getLabel(), true));
            }

            entries.addAll(RefListBuilder.groupRefs(commitRefs, trackingMap));
            return new NodeHit(new ArrayList(items), entries);
        }
    }
}
