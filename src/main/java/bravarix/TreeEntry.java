package bravarix;

/**
 * An entry of a commit's refs list; more marks the entry of the More item.
 */
public record TreeEntry(RefGroupItem item, String label, boolean more) {
}
