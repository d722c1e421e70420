package bravarix;

class TreePathComparator extends PathOrder
{
	@Override
	public int compare( Object o1, Object o2 )
	{
		return comparePaths((FsPath) o1, (FsPath) o2 );
	}

	public int comparePaths( FsPath path1, FsPath path2 )
	{
		// Linked paths compare by node. Otherwise the full path strings are compared without the
		// separator rewrite that FsPath.compare uses.
		return ( path1.isLinked() && path2.isLinked() ) ? FsPath.compare( path1, path2, false ) : Comparisons.compareValues( path1.getFullPath(), path2.getFullPath() );
	}

}
