/*
 * Holds one line of text unchanged and returns it from getText.
 */
package bravarix;

final class RawLine {
    private final String text;

    RawLine(String text) {
        this.text = text;
    }

    String getText() {
        return text;
    }
}
