/*
 * Converts FsPath values to root-less strings, and host paths to FsPath values.
 */
package bravarix;

import java.io.File;
import java.nio.file.Path;

import org.jetbrains.annotations.Nullable;

public class PathUtils
{
	private static final FsPath CURRENT_DIR = FsPath.parse( "." );
	private static final FsPath PARENT_DIR = FsPath.parse( ".." );

	public static String toPathString( FsPath path )
	{
		return toRelativeString( path.getFullPath() );
	}

	/**
	 * Drops one leading slash and renders an empty result as ".", so "/" becomes ".".
	 */
	public static String toRelativeString( String s )
	{
		if( s.startsWith( "/" ) )
			s = s.substring( 1 );

		if( s.length() == 0 )
			s = ".";
		return s;
	}

	/**
	 * Gives null when child is not under parent. Otherwise the relative part, with platform
	 * separators turned into '/', is parsed, so parent itself gives ROOT.
	 */
	@Nullable
	public static FsPath relativize( Path parent, Path child )
	{
		if( !child.startsWith( parent ) )
			return null;

		return FsPath.parse( parent.relativize( child ).toString().replace( File.separatorChar, '/' ) );
	}

}
