/*
 * Gives access to a row's RefState: its lane, colour and segments.
 */
package bravarix;

public interface HasRefState {
    RefState getRefState();
}
