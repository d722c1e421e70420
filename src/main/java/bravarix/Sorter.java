/*
 * Orders commit-like items topologically, so children come before their parents, and filters out
 * the hidden ones in the same pass. Per-item counters track unplaced, total and shown children.
 * Items go to a priority queue once all their children are placed, and the comparator picks among
 * the ready ones. A filter can then learn that an item's children are all hidden.
 */
package bravarix;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class Sorter {
    /**
     * Orders the items so that each comes before its parents, ties broken by order, and returns
     * those that neither hidden nor the filter hide.
     */
    @NotNull
    public static List sort(@NotNull List<RefItemBase> items, @NotNull Comparator<RefItemBase> order, @NotNull ItemFilter filter, @NotNull Set hidden) {
        // per item: children not yet placed, children, shown children
        Map<Object, int[]> counts = new HashMap<>();
        for (RefItemBase item : items) {
            counts.put(item, new int[3]);
        }
        for (RefItemBase item : items) {
            for (Object parent : item.getParents()) {
                int[] count = counts.get(parent);
                if (count != null) {
                    // Parents outside the list have no counters and are skipped here and below, so
                    // they neither wait nor get placed.
                    count[0]++;
                    count[1]++;
                }
            }
        }
        PriorityQueue<RefItemBase> ready = new PriorityQueue<>(order);
        for (RefItemBase item : items) {
            if (counts.get(item)[0] == 0) {
                ready.add(item);
            }
        }
        Callback callback = Callback.create();
        List<RefItemBase> result = new ArrayList<>();
        while (!ready.isEmpty()) {
            RefItemBase item = ready.poll();
            int[] count = counts.get(item);
            // The filter's flag is true only for an item that has children, none of them shown.
            // For example, A's only parent is B: A is polled first, and if A is hidden, B's shown
            // count stays 0, so B is checked with the flag true.
            boolean hide = hidden.contains(item) || filter.hides(item, count[1] > 0 && count[2] == 0);
            callback.onVisit(item, hide);
            if (!hide) {
                result.add(item);
            }
            for (Object parent : item.getParents()) {
                int[] parentCount = counts.get(parent);
                if (parentCount != null) {
                    parentCount[2] += hide ? 0 : 1;
                    // A parent becomes ready when its last child is placed, which guarantees every
                    // child precedes it in the result.
                    if (--parentCount[0] == 0) {
                        ready.add((RefItemBase) parent);
                    }
                }
            }
        }
        return result;
    }
}
