package bravarix;

import java.util.Comparator;

import org.jetbrains.annotations.NotNull;

public final class ItemOrder {
    /** Newer commits first; items of the same time in the order they were made. */
    @NotNull
    public static Comparator<RefItemBase> comparator() {
        return Comparator.comparingLong(RefItemBase::getCommitTime).reversed().thenComparingLong(RefItemBase::getVersion);
    }
}
