package bravarix;

/**
 * Debug and test switches, and the text of a node in messages.
 */
public final class NodeFormatter {
    /**
     * The setting debug turns on consistency checks.
     */
    public static final boolean DEBUG = Boolean.getBoolean("debug");

    /**
     * The setting testMode shortens waits for tests.
     */
    public static boolean isTestMode() {
        return Boolean.getBoolean("testMode");
    }

    public static String format(Object node) {
        return String.valueOf(node);
    }
}
