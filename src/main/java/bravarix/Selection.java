/*
 * A final class with no members and no behaviour of its own.
 */
package bravarix;

final class Selection {
}
