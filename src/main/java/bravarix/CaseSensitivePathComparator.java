/*
 * Orders FsPath values with FsPath.compare, keeping case, so a path sorts before its descendants.
 */
package bravarix;

class CaseSensitivePathComparator extends PathOrder
{
	@Override
	public int compare( Object o1, Object o2 )
	{
		// A non-FsPath argument throws ClassCastException.
		return comparePaths((FsPath) o1, (FsPath) o2 );
	}

	public int comparePaths( FsPath path1, FsPath path2 )
	{
		return FsPath.compare( path1, path2, false );
	}

}
