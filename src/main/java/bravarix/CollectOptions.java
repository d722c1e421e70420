package bravarix;

/**
 * Which refs of a commit NodeList collects: hidden takes those not asked for instead of those
 * asked for, all takes every one.
 */
public record CollectOptions(boolean hidden, boolean all) {
}
