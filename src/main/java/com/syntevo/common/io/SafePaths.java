/*
 * Resolves a relative path against a destination folder and keeps the result only if, once
 * normalized, it still lies inside that folder; resolve throws IOException where resolveOrNull
 * gives null.
 */
package com.syntevo.common.io;

import java.io.IOException;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Resolves a relative path inside a destination folder, refusing any that would land outside it.
 */
public final class SafePaths
{
	@NotNull
	public static Path resolve( @NotNull Path dest, @NotNull String relativePath ) throws IOException
	{
		Path path = resolveOrNull( dest, relativePath );
		if( path == null )
			throw new IOException( "Path '" + relativePath + "' lies outside " + dest );
		return path;
	}

	@Nullable
	public static Path resolveOrNull( @NotNull Path dest, @NotNull String relativePath )
	{
		Path base = dest.toAbsolutePath().normalize();
		Path path;
		try
		{
			path = base.resolve( relativePath ).normalize();
		}
		catch( InvalidPathException e )
		{
			return null;
		}
		// Path.startsWith compares whole name elements, so with base /work/dest the path
		// /work/destination is refused, while a/x/../b becomes /work/dest/a/b.
		return path.startsWith( base ) ? path : null;
	}
}
