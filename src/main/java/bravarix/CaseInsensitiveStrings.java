package bravarix;

/**
 * Compares strings char by char through a precomputed lower-case table. When one string is a
 * prefix of the other, the shorter sorts first.
 */
public class CaseInsensitiveStrings
{
	private static final char[] LOWER_CASE_TABLE;

	static
	{
		LOWER_CASE_TABLE = new char[ 65536 ];

		for( char ch = 0; ch < 65535; ch++ )
			LOWER_CASE_TABLE[ ch ] = Character.toLowerCase( ch );
	}

	public static int compareIgnoreCase( String str1, String str2 )
	{
		int minListSize = Math.min( str1.length(), str2.length() );

		for( int i = 0; i < minListSize; ++i )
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
