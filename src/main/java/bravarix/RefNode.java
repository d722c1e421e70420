package bravarix;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public interface RefNode {
    /** The paths of a file log row at its commit. */
    @Nullable
    List getPaths(boolean autoCreate);
}
