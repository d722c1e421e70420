/*
 * Three formats, each with a lowercase key naming it as text.
 */
package bravarix;

public enum StartingRefFormat {
    FULL("full"),
    SHORT("short"),
    NONE("none");

    final String key;

    StartingRefFormat(String key) {
        this.key = key;
    }
}
