package bravarix;

import java.util.List;

/**
 * A commit reached by the walk; in a file log with the file's paths in it.
 */
public record Tip(Commit commit, List<FsPath> paths) {
}
