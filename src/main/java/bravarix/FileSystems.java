package bravarix;

import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;

/**
 * Holds the JGit file system instances.
 */
public class FileSystems {
    /** Detected file system. */
    public static final FileSystems DEFAULT = new FileSystems(FS.detect());

    /** Detected file system behind a delegate that does not look up a git executable. */
    public static final FileSystems CACHED;

    static {
        final FS delegate = FS.detect();
        CACHED = new FileSystems(new DelegatingFS(delegate));
    }

    /**
     * Changes static JGit settings that every FS in the process shares.
     */
    public static void configure() {
        // Caps the per-path file store attribute cache at 1000 entries and purges half of it when
        // full.
        FS.FileStoreAttributes.configureAttributesPathCache(1000, 0.5f);
    }

    private final FS fs;

    private FileSystems(FS fs) {
        this.fs = fs;
    }

    @NotNull
    public FS getFs() {
        return fs;
    }
}
