/*
 * Base for factories that rewrite a pattern and then hand it to a wrapped factory; subclasses
 * reach the wrapped factory through super.toMatcher.
 */
package bravarix;

import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;

public abstract class DelegatingMatcherFactory implements PatternMatcherFactory
{
	private final PatternMatcherFactory factory;

	protected DelegatingMatcherFactory( @NotNull PatternMatcherFactory factory )
	{
		this.factory = factory;
	}

	@NotNull
	@Override
	public Predicate toMatcher( @NotNull String pattern )
	{
		return factory.toMatcher( pattern );
	}

}
