/*
 * Holds one changed file's path, its optional previous path, the change type and three line
 * counts, all set once at construction without checks.
 */
package bravarix;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One file changed by a commit: its path (and the path it had before a rename), the kind of
 * change and its line counts.
 */
public final class FileChange {

    private final FsPath path;
    /**
     * Null when the change carries no previous path; equals treats two nulls as the same.
     */
    @Nullable private final FsPath oldPath;
    private final ChangeType type;
    private final int modifiedLines;
    private final int addedLines;
    private final int removedLines;

    public FileChange( @NotNull FsPath path, @Nullable FsPath oldPath, @NotNull ChangeType type, int modifiedLines, int addedLines, int removedLines ) {
        this.path = path;
        this.oldPath = oldPath;
        this.type = type;
        this.modifiedLines = modifiedLines;
        this.addedLines = addedLines;
        this.removedLines = removedLines;
    }

    @NotNull
    public FsPath path() {
        return path;
    }

    @Nullable
    public FsPath oldPath() {
        return oldPath;
    }

    @NotNull
    public ChangeType type() {
        return type;
    }

    public int modifiedLines() {
        return modifiedLines;
    }

    public int addedLines() {
        return addedLines;
    }

    public int removedLines() {
        return removedLines;
    }

    /**
     * Only path, previous path and type take part, so two changes that differ only in their line
     * counts are equal.
     */
    @Override
    public boolean equals( Object obj ) {
        return obj instanceof FileChange && path.equals( ( ( FileChange )obj ).path ) && Objects.equals( oldPath, ( ( FileChange )obj ).oldPath ) && type == ( ( FileChange )obj ).type;
    }

    /**
     * Hashing the path alone stays consistent with equals, because equal changes always have equal
     * paths.
     */
    @Override
    public int hashCode() {
        return path.hashCode();
    }

    /**
     * Gives the path without its leading slash; the root path prints as a dot.
     */
    @Override
    public String toString() {
        return path.getPathWithoutRoot();
    }
}
