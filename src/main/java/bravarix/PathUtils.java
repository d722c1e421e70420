package bravarix;

import java.io.File;
import java.nio.file.Path;

import org.jetbrains.annotations.Nullable;

public class PathUtils
{
	private static final Tree2 CURRENT_DIR = Tree2.parse( "." );
	private static final Tree2 PARENT_DIR = Tree2.parse( ".." );

	public static String toPathString( Tree2 path )
	{
		return toRelativeString( path.getFullPath() );
	}

	/**
	 * Drops one leading slash and turns an empty result into ".", so "/" gives "." and "/a" gives
	 * "a".
	 */
	public static String toRelativeString( String s )
	{
		if( s.startsWith( "/" ) )
			s = s.substring( 1 );

		if( s.length() == 0 )
			s = ".";
		return s;
	}

	@Nullable
	public static Tree2 relativize( Path parent, Path child )
	{
		// Returns null for a child outside parent; a child equal to parent yields ROOT.
		if( !child.startsWith( parent ) )
			return null;

		return Tree2.parse( parent.relativize( child ).toString().replace( File.separatorChar, '/' ) );
	}

}
