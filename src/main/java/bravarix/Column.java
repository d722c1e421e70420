package bravarix;

/**
 * A sort key of a TableView: the name of a renderer and the direction.
 */
public record Column( String name, boolean descending ) {
}
