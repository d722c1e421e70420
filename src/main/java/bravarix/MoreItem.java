/*
 * Placeholder item labelled <More> that is never disabled, current or styled, and that adds no
 * description.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class MoreItem implements RefGroupItem {
    MoreItem() {

    }

    @Override
    public boolean isMore() {
        return true;
    }

    @Override
    public boolean isDisabled() {
        return false;
    }

    @Override
    @Nullable public ItemStyle getStyle() {
        return null;
    }

    @Override
    public boolean isCurrent() {
        return false;
    }

    @Override
    @NotNull public String getLabel() {
        return "<More>";
    }

    @Override
    @NotNull public String getSortKey() {
        return "\uFFFF" + this.getLabel();
    }

    @Override
    public void describe(@NotNull StyledText text) {
    }
}
