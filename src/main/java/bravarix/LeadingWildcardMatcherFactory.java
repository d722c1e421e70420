/*
 * Makes a pattern match anywhere by prefixing "*" unless it already starts with a wildcard, then
 * passes it down the chain. DEFAULT runs TrailingSpaceMatcherFactory and then GlobMatcherFactory,
 * so "foo" ends up as "*foo*".
 */
package bravarix;

import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;

public final class LeadingWildcardMatcherFactory extends DelegatingMatcherFactory
{
	@NotNull
	public static final PatternMatcherFactory DEFAULT = new LeadingWildcardMatcherFactory( GlobMatcherFactory.SPACE_AWARE );

	private LeadingWildcardMatcherFactory( @NotNull PatternMatcherFactory delegate )
	{
		super( delegate );
	}

	@NotNull
	@Override
	public Predicate toMatcher( @NotNull String pattern )
	{
		if( !pattern.startsWith( "*" ) && !pattern.startsWith( "?" ) )
			pattern = "*" + pattern;
		return super.toMatcher( pattern );
	}

}
