package bravarix;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TextMetrics
{
	/**
	 * Replaces one occurrence of suffix at the end of text by replacement; other text is returned
	 * unchanged.
	 */
	@NotNull
	public static String replaceSuffix( @NotNull String text, @NotNull String replacement, @NotNull String suffix )
	{
		if( !text.endsWith( suffix ) )
			return text;
		return text.substring( 0, text.length() - suffix.length() ) + replacement;
	}

	public static boolean contains( @NotNull String text, @NotNull String part )
	{
		return text.contains( part );
	}

	/**
	 * Splits at each character of delimiters; empty tokens are kept, and with returnDelimiters
	 * each delimiter becomes a token of its own. The list may be changed.
	 */
	@NotNull
	public static List<String> split( @NotNull String text, @NotNull String delimiters, boolean returnDelimiters )
	{
		List<String> tokens = new ArrayList<>();
		int start = 0;
		for( int i = 0; i < text.length(); i++ )
		{
			if( delimiters.indexOf( text.charAt( i ) ) < 0 )
				continue;
			tokens.add( text.substring( start, i ) );
			if( returnDelimiters )
				tokens.add( text.substring( i, i + 1 ) );
			start = i + 1;
		}
		tokens.add( text.substring( start ) );
		return tokens;
	}

	/**
	 * The prefix followed by count copies of ch: a sample text to measure.
	 */
	@NotNull
	public static String measure( @NotNull String prefix, int count, char ch )
	{
		return prefix + String.valueOf( ch ).repeat( count );
	}

	/**
	 * The text on one line, its blanks collapsed; null when it holds nothing but blanks.
	 */
	@Nullable
	public static String format( @Nullable String text )
	{
		return text == null || text.isBlank() ? null : text.strip().replaceAll( "\\s+", " " );
	}
}
