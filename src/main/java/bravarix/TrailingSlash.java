/*
 * Appends a slash unless one is already there, so "a" becomes "a/".
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

public final class TrailingSlash
{
	@NotNull
	public static String withTrailingSlash( @NotNull String path )
	{
		if( path.endsWith( "/" ) )
			return path;

		return ( path + "/" );
	}

}
