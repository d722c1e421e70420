package bravarix;

class TreePathComparator extends PathOrder
{
	@Override
	public int compare( Object o1, Object o2 )
	{
		return comparePaths((Tree2) o1, (Tree2) o2 );
	}

	public int comparePaths( Tree2 path1, Tree2 path2 )
	{
		// Linked paths compare by node. Otherwise the full path strings are compared without the
		// separator rewrite that Tree2.compare uses.
		return ( path1.isAbsolute() && path2.isAbsolute() ) ? Tree2.compare( path1, path2, false ) : Comparisons.compareValues( path1.getFullPath(), path2.getFullPath() );
	}

}
