package bravarix;

import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**
 * Matches a whole string against a pattern where '*' stands for any run of characters and '?'
 * for one character.
 */
public final class WildcardPredicate extends DelegatingStringPredicate
{
	public WildcardPredicate( @NotNull String pattern )
	{
		super( Pattern.compile( toRegex( pattern ), Pattern.DOTALL ).asMatchPredicate() );
	}

	private static String toRegex( String pattern )
	{
		StringBuilder regex = new StringBuilder();
		for( char ch : pattern.toCharArray() )
			regex.append( ch == '*' ? ".*" : ch == '?' ? "." : Pattern.quote( String.valueOf( ch ) ) );
		return regex.toString();
	}
}
