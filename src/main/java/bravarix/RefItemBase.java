/*
 * Base for a log item of one commit. Each instance takes the next number from a shared counter as
 * its version, and prepare sets up its ref state.
 */
package bravarix;

import java.util.concurrent.atomic.AtomicLong;

import org.jetbrains.annotations.NotNull;

/**
 * A commit of the log; versions count up in the order items are made.
 */
public abstract class RefItemBase extends GraphNode implements LayoutNode {
    private static final AtomicLong versions = new AtomicLong();
    private final long version = versions.incrementAndGet();

    protected RefItemBase(@NotNull Commit commit, @NotNull RefOptions options) {
        super(commit);
    }

    public abstract String getTitle();

    public abstract RefValue getValue();

    public long getVersion() {
        return version;
    }

    @Override
    public long getCommitTime() {
        // jgit gives seconds; the long 1000L keeps the product from overflowing int, so 2000000000
        // becomes 2000000000000.
        return getCommit().getRevCommit().getCommitTime() * 1000L;
    }

    @Override
    public void prepare() {
        initRefState();
    }
}
