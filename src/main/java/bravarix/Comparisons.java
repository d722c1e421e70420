package bravarix;

import org.jetbrains.annotations.Nullable;

public final class Comparisons
{
	/**
	 * Null sorts first.
	 */
	public static <T extends Comparable<T>> int compareValues( @Nullable T value1, @Nullable T value2 )
	{
		if( value1 == null || value2 == null )
			return value1 == value2 ? 0 : value1 == null ? -1 : 1;
		return value1.compareTo( value2 );
	}

	public static int compare( long value1, long value2 )
	{
		return Long.compare( value1, value2 );
	}

	/**
	 * Keeps the result for an ascending order and reverses it for a descending one.
	 */
	public static int applyOrder( int result, boolean ascending )
	{
		return ascending ? result : -result;
	}
}
