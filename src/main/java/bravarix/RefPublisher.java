package bravarix;

import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Makes the snapshot that refs were loaded from available, and runs the visitors of the walk.
 */
public class RefPublisher {
    private Supplier<Snapshot> snapshot;

    public synchronized void publish(@NotNull Object key, @NotNull Supplier<Snapshot> snapshot, @NotNull PublishMode mode) {
        this.snapshot = snapshot;
    }

    @Nullable
    public synchronized Snapshot getSnapshot() {
        return snapshot != null ? snapshot.get() : null;
    }

    public void perform(@NotNull Runnable visitor) {
        visitor.run();
    }
}
