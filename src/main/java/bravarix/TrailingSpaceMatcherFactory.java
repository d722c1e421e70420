/*
 * A trailing space in a pattern requires the match to end at a word boundary; without one, "*" is
 * appended so that any ending matches.
 */
package bravarix;

import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;

public final class TrailingSpaceMatcherFactory extends DelegatingMatcherFactory
{
	public TrailingSpaceMatcherFactory( @NotNull PatternMatcherFactory delegate )
	{
		super( delegate );
	}

	@NotNull
	@Override
	public Predicate toMatcher( @NotNull String pattern )
	{
		boolean requireTrailingSpace = pattern.endsWith( " " );
		String normalized = TextMetrics.replaceSuffix( pattern, "", " " );

		if( normalized.endsWith( "*" ) )
			requireTrailingSpace = false;

		// The space stays in the pattern and is also appended to each input. With the glob
		// delegate, "foo " then accepts "foo" but not "foobar".
		if( requireTrailingSpace )
		{
			Predicate matcher = super.toMatcher( normalized + " " );
			return (s) -> matcher.test( s + " " );
		}

		if( !normalized.endsWith( "*" ) && !normalized.endsWith( "?" ) )
			normalized = normalized + "*";

		return super.toMatcher( normalized );
	}

}
