/*
 * Pairs a commit's full message with its author and time, so a RefItem gets both in one update.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

public final class RefUpdate {
    private final String message;
    private final RefValue value;

    public RefUpdate(@NotNull String message, @NotNull RefValue value) {
        this.message = message;
        this.value = value;
    }

    @NotNull
    public String getMessage() {
        return message;
    }

    @NotNull
    public RefValue getValue() {
        return value;
    }
}
