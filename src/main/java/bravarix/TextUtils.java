package bravarix;

import org.jetbrains.annotations.NotNull;

public final class TextUtils {
    /** The first paragraph of a message on one line, runs of white space made one space. */
    @NotNull
    public static String normalize(@NotNull String message) {
        return message.strip().split("\\R\\s*\\R", 2)[0].replaceAll("\\s+", " ");
    }
}
