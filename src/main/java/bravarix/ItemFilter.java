package bravarix;

import org.jetbrains.annotations.NotNull;

public interface ItemFilter {
    boolean hides(@NotNull RefItemBase item, boolean childrenHidden);

    /** Hides a commit whose children are all hidden. */
    @NotNull
    static ItemFilter rules() {
        return (item, childrenHidden) -> childrenHidden;
    }
}
