package bravarix;

import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;

/**
 * Matches a whole string against a pattern where '*' stands for any run of characters and '?'
 * for one character.
 */
public final class WildcardPredicate implements Predicate
{
	private final String pattern;

	public WildcardPredicate( @NotNull String pattern )
	{
		this.pattern = pattern;
	}

	public boolean matches( String text )
	{
		int p = 0;
		int t = 0;
		int starP = -1;
		int starT = 0;
		while( t < text.length() )
		{
			if( p < pattern.length() && ( pattern.charAt( p ) == '?' || pattern.charAt( p ) == text.charAt( t ) ) )
			{
				p++;
				t++;
			}
			else if( p < pattern.length() && pattern.charAt( p ) == '*' )
			{
				starP = p++;
				starT = t;
			}
			else if( starP >= 0 )
			{
				p = starP + 1;
				t = ++starT;
			}
			else
				return false;
		}
		while( p < pattern.length() && pattern.charAt( p ) == '*' )
			p++;
		return p == pattern.length();
	}

	@Override
	public boolean test( Object o )
	{
		return matches( (String) o );
	}

	public String toString()
	{
		return pattern;
	}
}
