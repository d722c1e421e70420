package bravarix;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Refs grouped under one name: the refs a range starts from and those it goes to.
 */
public final class RefGroup {
    private final String refName;
    private final List<Ancestor> from;
    private final List<Ancestor> to;

    public RefGroup(@NotNull String refName, @NotNull List<Ancestor> from, @NotNull List<Ancestor> to) {
        this.refName = refName;
        this.from = from;
        this.to = to;
    }

    @NotNull
    public String getRefName() {
        return refName;
    }

    @NotNull
    public List<Ancestor> getFrom() {
        return from;
    }

    @NotNull
    public List<Ancestor> getTo() {
        return to;
    }
}
