package bravarix;

/**
 * An entry of a commit's refs list; more marks the entry of the More item.
 */
public record TreeEntry(TreeItem item, String label, boolean more) {
}
