/*
 * Distinguishes two kinds of origin, CREATION and MODIFICATION, and declares no other state.
 */
package bravarix;

public enum OriginKind {
    CREATION,
    MODIFICATION
}
