/*
 * Checks a condition by passing it to Preconditions.check.
 */
package bravarix;

public final class Asserts {
    public static void check(boolean condition) {
        Preconditions.check(condition);
    }
}
