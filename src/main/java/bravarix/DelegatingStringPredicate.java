/*
 * Base for String predicates that forward both matching and toString to a wrapped predicate; test
 * casts its argument to String before matching.
 */
package bravarix;

import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;

public abstract class DelegatingStringPredicate implements Predicate
{
	private final Predicate delegate;

	protected DelegatingStringPredicate( @NotNull Predicate delegate )
	{
		this.delegate = delegate;
	}

	public boolean matches( String path )
	{
		return delegate.test( path );
	}

	public String toString()
	{
		return delegate.toString();
	}

	@Override
	public boolean test( Object o )
	{
		return matches( (String) o );
	}

}
