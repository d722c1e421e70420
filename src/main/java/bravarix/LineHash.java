package bravarix;

/**
 * A line as diffs compare it: equal when the texts are.
 */
record LineHash(String text) {
}
