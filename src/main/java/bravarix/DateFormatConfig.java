/*
 * Holds two date formats built from patterns: getFormatter returns the one shown in the log, and
 * getDateFormat returns the one used when text is copied.
 */
package bravarix;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import org.jetbrains.annotations.NotNull;

/**
 * The date format shown in the log, and the one that copied text uses.
 */
public final class DateFormatConfig {
    private final DateFormat shownFormat;
    private final DateFormat copiedFormat;

    public DateFormatConfig(@NotNull String shownPattern, @NotNull String copiedPattern) {
        this.shownFormat = new SimpleDateFormat(shownPattern);
        this.copiedFormat = new SimpleDateFormat(copiedPattern);
    }

    @NotNull
    public DateFormat getFormatter() {
        return shownFormat;
    }

    @NotNull
    public DateFormatConfig getTimeFormatter() {
        return this;
    }

    @NotNull
    public DateFormat getDateFormat() {
        return copiedFormat;
    }
}
