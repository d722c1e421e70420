/*
 * Closes a resource when it is non-null and ignores any IOException that the close throws.
 */
package com.syntevo.common.io;

import java.io.Closeable;
import java.io.IOException;

import org.jetbrains.annotations.Nullable;

public final class IoUtil
{
	public static void closeQuietly( @Nullable Closeable closeable )
	{
		try
		{
			if( closeable != null )
				closeable.close();
		}
		catch( IOException ignored )
		{
		}
	}
}
