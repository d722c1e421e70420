package bravarix;

import org.jetbrains.annotations.Nullable;

/**
 * A column's width in pixels; null: the column takes the width the others leave.
 */
public record ColumnSize(@Nullable Integer width) {
}
