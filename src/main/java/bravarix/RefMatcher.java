package bravarix;

import java.util.function.Predicate;

/**
 * Test RefJumpSelector applies to each row with the parsed name filter.
 */
public interface RefMatcher {
    boolean matches(RowItem item, Predicate filter);
}
