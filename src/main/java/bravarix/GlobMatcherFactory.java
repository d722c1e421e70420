/*
 * Builds WildcardPredicate matchers that also accept any suffix; SPACE_AWARE puts
 * TrailingSpaceMatcherFactory in front of it.
 */
package bravarix;

import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;

public final class GlobMatcherFactory implements PatternMatcherFactory
{
	public static final PatternMatcherFactory SPACE_AWARE = new TrailingSpaceMatcherFactory( new GlobMatcherFactory() );

	private GlobMatcherFactory()
	{
	}

	@NotNull
	@Override
	public Predicate toMatcher( @NotNull String pattern )
	{
		// Appends "*" unless the pattern already ends in a wildcard, so "src" becomes "src*".
		return !pattern.endsWith( "*" ) && !pattern.endsWith( "?" ) ? new WildcardPredicate( pattern + "*" ) : new WildcardPredicate( pattern );
	}

}
