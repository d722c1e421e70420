/*
 * Ref row for one commit. It holds a title and value taken from the latest update, an optional
 * parent ref, and a selected flag set through the static select, which loadRefs applies to the
 * first collected item.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

public class RefItem extends RefItemBase {
    private RefValue value;
    private String title;
    private ParentRef parentRef;

    public RefItem(@NotNull Commit commit, @NotNull RefOptions options) {
        super(commit, options);
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    @Override
    public RefValue getValue() {
        return this.value;
    }

    /**
     * Each update replaces both title and value, and the message is normalized before it is
     * stored.
     */
    public void update(@NotNull RefUpdate update) {
        this.title = TextUtils.normalize(update.getMessage());
        this.value = update.getValue();
    }

    public ParentRef getParentRef() {
        return this.parentRef;
    }

    public void setParentRef(ParentRef ref) {
        this.parentRef = ref;
    }

    private boolean selected;

    /** Marks the item as the row to select when the log is shown. */
    public static void select(@NotNull RefItem item) {
        item.selected = true;
    }

    public boolean isSelected() {
        return selected;
    }
}
