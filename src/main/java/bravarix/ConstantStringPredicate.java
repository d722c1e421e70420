/*
 * Predicates that ignore their input and return the fixed value they were built with. Only the two
 * shared instances exist, because the constructor is private.
 */
package bravarix;

import java.util.function.Predicate;

public final class ConstantStringPredicate implements Predicate
{
	public static final Predicate ALWAYS_TRUE = new ConstantStringPredicate( true );
	public static final Predicate ALWAYS_FALSE = new ConstantStringPredicate( false );

	private final boolean value;

	private ConstantStringPredicate( boolean value )
	{
		this.value = value;
	}

	public boolean matches( String path )
	{
		return value;
	}

	@Override
	public boolean test( Object o )
	{
		return matches( (String) o );
	}

}
