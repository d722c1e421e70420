package bravarix;

import java.util.Date;

/**
 * The author of a commit and when it was authored.
 */
public record RefValue(String author, Date date) {
}
