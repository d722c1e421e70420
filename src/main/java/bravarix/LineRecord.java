package bravarix;

/**
 * What a line renderer shows for one line.
 */
public abstract class LineRecord {
}
