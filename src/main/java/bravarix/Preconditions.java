/*
 * Static checks that throw at once: IllegalStateException for a false condition,
 * NullPointerException for a null value.
 */
package bravarix;

import org.jetbrains.annotations.Nullable;

public final class Preconditions
{
	public static void check( boolean condition )
	{
		if( !condition )
			throw new IllegalStateException( "Check failed" );
	}

	public static void check( boolean condition, @Nullable String message )
	{
		// A null message gives the text "Check failed: null".
		if( !condition )
			throw new IllegalStateException( "Check failed: " + message );
	}

	public static <T> T checkNotNull( @Nullable T value )
	{
		if( value == null )
			throw new NullPointerException();
		return value;
	}
}
