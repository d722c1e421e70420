package bravarix;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**
 * A regular expression over full ref names; a group called "name" gives the name shown.
 */
public final class RefPattern {
    public interface Lookup {
        @NotNull
        RefPattern forName(@NotNull String groupName);
    }

    private final Pattern pattern;

    public RefPattern(@NotNull String regex) {
        this.pattern = Pattern.compile(regex);
    }

    @NotNull
    public Matcher matcher(@NotNull String fullName) {
        return pattern.matcher(fullName);
    }
}
