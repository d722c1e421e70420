package bravarix;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import org.jetbrains.annotations.NotNull;

/**
 * The date format shown in the log, and the one that copied text uses.
 */
public final class DateFormatConfig {
    private final DateFormat formatter;
    private final DateFormat dateFormat;

    public DateFormatConfig(@NotNull String shownPattern, @NotNull String copiedPattern) {
        this.formatter = new SimpleDateFormat(shownPattern);
        this.dateFormat = new SimpleDateFormat(copiedPattern);
    }

    @NotNull
    public DateFormat getFormatter() {
        return formatter;
    }

    @NotNull
    public DateFormatConfig getTimeFormatter() {
        return this;
    }

    @NotNull
    public DateFormat getDateFormat() {
        return dateFormat;
    }
}
