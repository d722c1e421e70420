/*
 * Turns a pattern string into a predicate for testing strings.
 */
package bravarix;

import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;

public interface PatternMatcherFactory
{
	@NotNull
	Predicate toMatcher( @NotNull String pattern );

}
