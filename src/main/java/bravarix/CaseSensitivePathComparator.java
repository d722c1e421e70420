package bravarix;

class CaseSensitivePathComparator extends PathOrder
{
	@Override
	public int compare( Object o1, Object o2 )
	{
		// A non-Tree2 argument throws ClassCastException.
		return comparePaths((Tree2) o1, (Tree2) o2 );
	}

	public int comparePaths( Tree2 path1, Tree2 path2 )
	{
		return Tree2.compare( path1, path2, false );
	}

}
