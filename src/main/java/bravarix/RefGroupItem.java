package bravarix;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An item of a commit's ref groups: a group label or the More item.
 */
public interface RefGroupItem {
    boolean isMore();

    boolean isDisabled();

    @Nullable
    ItemStyle getStyle();

    boolean isCurrent();

    @NotNull
    String getLabel();

    @NotNull
    String getSortKey();

    void describe(@NotNull StyledText text);
}
