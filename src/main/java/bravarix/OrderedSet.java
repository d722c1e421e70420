package bravarix;

import java.util.LinkedHashSet;

/**
 * A set that keeps the order in which its elements were first added.
 */
public final class OrderedSet<E> extends LinkedHashSet<E> {
}
