/*
 * The single mode passed to publish when a snapshot is published.
 */
package bravarix;

public enum PublishMode {
    DEFAULT
}
