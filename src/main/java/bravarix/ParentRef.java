package bravarix;

import java.util.List;

/**
 * A commit of the log with the refs that lead to it.
 */
public record ParentRef(Commit commit, List<Ancestor> refs) {
}
