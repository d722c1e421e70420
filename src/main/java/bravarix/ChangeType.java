/*
 * The kinds of change a file can have in a commit.
 */
package bravarix;

public enum ChangeType {
    ADDITION,
    REMOVAL,
    MODIFICATION,
    RENAME
}
