package bravarix;

/**
 * How a merge came to a line that its first parent does not have.
 */
public enum MoveKind {
    SIMILARITY,
    IN_PLACE,
    CREATION
}
