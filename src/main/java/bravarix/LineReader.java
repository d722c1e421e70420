/*
 * Reads a whole stream into a LineList and decodes each piece as UTF-8.
 */
package bravarix;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

final class LineReader {
    /**
     * Splits the stream at each separator; text after the last separator is a line too.
     */
    static LineList read(InputStream in, byte[] separator) throws IOException {
        byte[] bytes = in.readAllBytes();
        LineList lines = new LineList();
        int start = 0;
        // Tries to match the separator at each byte offset.
        for (int index = 0; index + separator.length <= bytes.length; index++) {
            if (Arrays.equals(bytes, index, index + separator.length, separator, 0, separator.length)) {
                lines.add(new String(bytes, start, index - start, StandardCharsets.UTF_8));
                start = index + separator.length;
                // Sets index to start - 1 so the loop's increment resumes just past the separator.
                index = start - 1;
            }
        }
        // "a\nb\n" gives "a" and "b" with no empty last line, "a\n\nb" gives "a", "" and "b", and
        // an empty stream gives no lines.
        if (start < bytes.length) {
            lines.add(new String(bytes, start, bytes.length - start, StandardCharsets.UTF_8));
        }
        return lines;
    }
}
