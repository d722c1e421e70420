package bravarix;

import java.util.Comparator;

/**
 * Comparators over FsPath paths. The package-private constructor keeps subclasses in this package.
 */
public abstract class PathOrder implements Comparator
{
	public static final PathOrder CASE_SENSITIVE = new CaseSensitivePathComparator();
	public static final PathOrder TREE_ORDER = new TreePathComparator();

	PathOrder()
	{
	}

}
