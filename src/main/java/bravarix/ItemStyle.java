package bravarix;

/**
 * How a ref that is not a branch is shown; a tag is plain or signed.
 */
public enum ItemStyle {
    plain,
    signed
}
