/*
 * Compares strings case-insensitively by lowercasing each char through a table filled once at
 * class load, so each char costs one array lookup. When one string is a prefix of the other, the
 * shorter sorts first, e.g. "Ab" before "abc".
 */
package bravarix;

public class CaseInsensitiveStrings
{
	private static final char[] LOWER_CASE_TABLE;

	static
	{
		LOWER_CASE_TABLE = new char[ Character.MAX_VALUE + 1 ];

		for( char ch = 0; ch < Character.MAX_VALUE; ch++ )
			LOWER_CASE_TABLE[ ch ] = Character.toLowerCase( ch );
	}

	public static int compareIgnoreCase( String str1, String str2 )
	{
		int minLength = Math.min( str1.length(), str2.length() );

		for( int i = 0; i < minLength; ++i )
		{
			char c1 = LOWER_CASE_TABLE[ str1.charAt( i ) ];
			char c2 = LOWER_CASE_TABLE[ str2.charAt( i ) ];

			if( c1 != c2 )
			{
				int compareResult = Character.compare( c1, c2 );
				if( compareResult < 0 )
					return compareResult;
				if( compareResult > 0 )
					return compareResult;
			}
		}

		return Integer.compare( str1.length(), str2.length() );
	}

}
