/*
 * Holds a full text with an optional short form; by its annotations fullText is never null, while
 * shortText may be.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class RenameResult {
    @NotNull final String fullText;
    @Nullable final String shortText;

    RenameResult(@NotNull String fullText, @Nullable String shortText) {
        this.fullText = fullText;
        this.shortText = shortText;
    }
}
