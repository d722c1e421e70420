package bravarix;

/**
 * A commit reached by the walk.
 */
public record Tip(Commit commit) {
}
