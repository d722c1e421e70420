/*
 * Represents an absolute slash-separated path in one of two forms. One is a linked node, made by
 * child from ROOT, that keeps its parent chain and name. The other holds its whole path as a
 * string and is made by parse, resolve or fromFullPath. Methods such as compare, equals,
 * relativeTo and getSegments walk nodes when the paths are linked and fall back to string work
 * otherwise, which recordExpensiveCall can count. Hashes XOR the segment hashes, so both forms of
 * one path hash alike.
 */
package bravarix;

import java.io.IOException;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import com.syntevo.common.io.SafePaths;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FsPath
{
	private static final boolean measureExpensive = Settings.getBoolean( "core.fspath.measureExpensive", false );
	private static final boolean reportExpensive = Settings.getBoolean( "core.fspath.reportExpensive", false );

	/**
	 * The only depth-0 node, with no parent, an empty name and the string "/"; the constructor
	 * marks it linked, so every chain built by child ends here.
	 */
	public static final FsPath ROOT = new FsPath( null, "", "/", 0 );

	/**
	 * Always kept when given, but getParent reads it only on linked nodes; string nodes derive
	 * their parent from fullPath.
	 */
	private final FsPath parent;
	private final String name;
	private final short depth;
	/**
	 * Null only on linked nodes, whose path buildChildPath rebuilds from the chain; a child of an
	 * unlinked parent stores its string here.
	 */
	@Nullable private final String fullPath;
	/**
	 * -1 means not yet computed, unless the node holds a full path.
	 */
	private int hashCache;
	// bit 1: the node is linked through its parents up to the root
	private byte flags;

	/**
	 * For example "a/b/" gives the string node "/a/b" at depth 2, while "", "/" and "." give ROOT.
	 */
	@NotNull
	public static FsPath parse( @NotNull String path )
	{
		return fromFullPath( "/" + normalize( path ) );
	}

	/**
	 * A single segment becomes a child of tree, linked when tree is. A name with inner slashes is
	 * appended to tree's path string, e.g. ROOT plus "a/b/" gives the string node "/a/b". An empty
	 * or "." name returns tree itself.
	 */
	@NotNull
	public static FsPath resolve( @NotNull FsPath tree, @NotNull String name )
	{
		String normalizedName = normalize( name );
		if( normalizedName.isEmpty() )
			return tree;

		if( normalizedName.indexOf( '/' ) >= 0 )
		{
			Preconditions.check( !TextMetrics.contains( normalizedName, "//" ), normalizedName );
			return fromFullPath( tree.buildPathWithFlag( true ) + "/" + normalizedName );
		}

		return child( tree, normalizedName );
	}

	public static int compare( @NotNull FsPath tree1, @NotNull FsPath tree2, boolean ignoreCase )
	{
		if( tree1.hasFlag( 1 ) && tree2.hasFlag( 1 ) )
		{
			boolean depth1HasReducedPath = false;
			boolean depth2HasReducedPath = false;

			// For linked paths, the deeper node is lifted to the other's depth before the
			// ancestors are compared. On a tie, the lifted path is the longer one and sorts after
			// it, so /a vs /a/b gives -1.
			while( tree1.depth > tree2.depth )
			{
				tree1 = tree1.parent;
				depth1HasReducedPath = true;
			}
			while( tree2.depth > tree1.depth )
			{
				tree2 = tree2.parent;
				depth2HasReducedPath = true;
			}

			int result = compareSameDepth( tree1, tree2, ignoreCase );
			if( result != 0 )
				return result;
			if( depth1HasReducedPath )
				return 1;
			if( depth2HasReducedPath )
				return -1;
			return 0;
		}

		// String fallback. Appending a slash and turning each slash into a space makes the
		// separator sort below '-' and '.'. So /a/b sorts before /a-b, as in the node walk, where
		// "a" precedes "a-b".
		FsPath.recordExpensiveCall();

		String fullPath1 = ( tree1.getFullPath() + "/" ).replace( '/', ' ' );
		String fullPath2 = ( tree2.getFullPath() + "/" ).replace( '/', ' ' );

		return ignoreCase ? CaseInsensitiveStrings.compareIgnoreCase( fullPath1, fullPath2 ) : fullPath1.compareTo( fullPath2 );
	}

	@NotNull
	public static FsPath child( @NotNull FsPath parent, @NotNull String childName )
	{
		Preconditions.check( childName.indexOf( '/' ) < 0 );
		Preconditions.check( !childName.equals( "." ) );
		return new FsPath( parent, childName, null, parent.depth + 1 );
	}

	@NotNull
	public static Path resolveIn( @NotNull Path dest, @NotNull FsPath relativePath ) throws IOException
	{
		return SafePaths.resolve( dest, relativePath.getRelativePath() );
	}

	@Nullable
	public static Path findIn( @NotNull Path dest, @NotNull FsPath relativePath )
	{
		return SafePaths.resolveOrNull( dest, relativePath.getRelativePath() );
	}

	@NotNull
	public static Path resolvePath( @NotNull Path dest, @NotNull FsPath relativePath )
	{
		Path rawPath;
		try
		{
			rawPath = dest.resolve( relativePath.getRelativePath() );
		}
		catch( InvalidPathException e )
		{
			throw new IllegalTypeException( e );
		}
		return rawPath;
	}

	/**
	 * Makes an unlinked string node. The depth is the part count minus one, because split yields
	 * an empty first part: "/a/b" splits into "", "a", "b", giving depth 2 and name "b".
	 */
	private static FsPath fromFullPath( String path )
	{
		int index = path.lastIndexOf( '/' );

		if( path.length() == 0 || path.equals( "/" ) )
			return ROOT;

		String[] parts = path.split( "/" );

		Preconditions.check( parts.length < Short.MAX_VALUE );

		return new FsPath( null, path.substring( index + 1 ), path, parts.length - 1 );
	}

	/**
	 * Exactly one of parent and fullPath is passed in. A child of a linked parent stays linked and
	 * stores no string; a child of an unlinked parent stores its full path, so buildChildPath only
	 * ever recurses through linked nodes.
	 */
	private FsPath( @Nullable FsPath parent, @NotNull String name, @Nullable String fullPath, int depth )
	{
		hashCache = -1;
		if( checksEnabled )
		{
			Preconditions.check( depth >= 0 && depth < Short.MAX_VALUE );
			Preconditions.check( ( parent != null ) ^ ( fullPath != null ) );
			Preconditions.check( parent == null || parent.depth + 1 == depth );
			Preconditions.check( name.indexOf( '/' ) < 0 );
			Preconditions.check( parent == null || fullPath == null || fullPath.length() > 0 );
			Preconditions.check( parent == null || fullPath == null || ( parent.buildPathWithFlag( true ) + "/" + name ).equals( fullPath ) );
			Preconditions.check( fullPath == null || !fullPath.contains( "//" ) );
			Preconditions.check( fullPath == null || fullPath.startsWith( "/" ) );
			Preconditions.check( ( depth == 0 ) == ( name.length() == 0 ) );
			Preconditions.check( ( depth == 0 ) == Objects.equals( fullPath, "/" ) );
			Preconditions.check( depth != 0 || parent == null );
		}

		boolean linked = ( ( parent != null ) && parent.hasFlag( 1 ) );
		if( !linked && ( fullPath == null ) )
			fullPath = buildChildPath( Preconditions.checkNotNull( parent ), name, false );

		this.parent = parent;
		this.name = name;
		this.fullPath = fullPath;
		this.flags |= linked ? 1 : 0;
		this.depth = (short)depth;

		if( depth == 0 )
			this.flags = 1;

		Preconditions.check( isLinked() || fullPath != null );

		// String nodes get their hash now: "/a/b" gets hash("a") ^ hash("b"), which is the same
		// value hashCode builds lazily for a linked /a/b. ROOT gets 0, since "/" normalizes to "".
		if( this.fullPath != null )
		{
			int hashCode = 0;

			for( String item : normalize( this.fullPath ).split( "/" ) )
				hashCode ^= item.hashCode();

			hashCache = hashCode;
		}
	}

	@Override
	public String toString()
	{
		return toPathString();
	}

	@Override
	public int hashCode()
	{
		if( hashCache != -1 || fullPath != null )
			return hashCache;

		// Reached by linked nodes; the recursion ends at ROOT, whose hash is already set. A hash
		// of -1 is recomputed on each call, as the unset marker can't tell it apart.
		int hash = name.hashCode() ^ parent.hashCode();

		hashCache = hash;
		return hash;
	}

	@Override
	public boolean equals( @Nullable Object obj )
	{
		if( obj == null )
			return false;

		if( obj.getClass() != getClass() )
			return false;

		return samePath(this,(FsPath) obj);
	}

	public boolean isRoot()
	{
		return depth == 0;
	}

	public boolean isLinked()
	{
		return hasFlag( 1 );
	}

	@NotNull
	public String getName()
	{
		return name;
	}

	@NotNull
	public String getFullPath()
	{
		return toPathString();
	}

	@NotNull
	public String getRelativePath()
	{
		return buildPath( true, false );
	}

	@Nullable
	public FsPath getParent()
	{
		// String nodes parse a new parent from their path on every call, with ROOT for depth 1.
		return isLinked() ? parent : computeParent();
	}

	@NotNull
	public FsPath requireParent()
	{
		return Preconditions.checkNotNull( getParent() );
	}

	@Nullable
	public FsPath relativeTo( @NotNull FsPath base )
	{
		// Gives the part of this below base, rooted at ROOT, or null if this is not base or under
		// it. A path taken relative to itself gives ROOT. Mixed pairs count as expensive, because
		// the linked side's string must be built.
		if( base.depth == 0 )
			return this;

		if( isLinked() && base.isLinked() )
			return relativeToNodes( base );

		if( isLinked() || base.isLinked() )
			recordExpensiveCall();

		return relativeToString( base );
	}

	@NotNull
	public String[] getSegments()
	{
		if( depth == 0 )
			return new String[ 0 ];

		if( isLinked() )
			return buildSegments();
		else
			return splitFullPath();
	}

	@NotNull
	public String getPathWithoutRoot()
	{
		return ( depth == 0 ) ? "." : toPathString().substring( 1 );
	}

	private FsPath computeParent()
	{
		String path = getFullPath();
		int index = path.lastIndexOf( '/' );
		if( index == 0 )
			return FsPath.ROOT;

		return fromFullPath( path.substring( 0, index ) );
	}

	@Nullable
	private FsPath relativeToNodes( @NotNull FsPath base )
	{
		// Climbs to base's depth, collecting the nodes passed. If the ancestor reached equals
		// base, those nodes are rebuilt top-down under ROOT, e.g. /a/b/c relative to /a collects c
		// and b and yields linked /b/c.
		FsPath tree = this;
		List<FsPath> nodes = new ArrayList<>();

		while( ( tree.parent != null ) && ( tree.depth > base.depth ) )
		{
			nodes.add( tree );
			tree = tree.parent;
		}

		if( tree.depth < base.depth )
			return null;

		if( tree.depth == base.depth )
		{
			if( !tree.equals( base ) )
				return null;

			FsPath result = FsPath.ROOT;

			for( int index = nodes.size() - 1; index >= 0; index-- )
			{
				FsPath node = nodes.get( index );
				result = new FsPath( result, node.name, null, result.depth + 1 );
			}

			return result;
		}
		else
			return null;
	}

	@Nullable
	private FsPath relativeToString( @NotNull FsPath base )
	{
		// The prefix must end at a segment boundary, so /ab is not under /a; for /a/b the
		// remainder "/b" becomes a string node.
		String fullPath1 = this.toPathString();
		String fullPath2 = base.buildPathWithFlag( true );

		if( fullPath1.startsWith( fullPath2 ) )
		{
			if( fullPath1.length() == fullPath2.length() )
				return ROOT;

			if( fullPath1.charAt( fullPath2.length() ) == '/' )
				return fromFullPath( fullPath1.substring( fullPath2.length() ) );
		}

		return null;
	}

	private String[] buildSegments()
	{
		String[] result = new String[ depth ];
		int index = depth - 1;
		FsPath path = this;

		while( ( path.parent != null ) && ( index >= 0 ) )
		{
			result[ index ] = path.name;
			path = path.parent;
			index--;
		}

		Preconditions.check( index < 0 );
		return result;
	}

	private String[] splitFullPath()
	{
		String[] parts = Preconditions.checkNotNull( fullPath ).split( "/" );
		return Arrays.copyOfRange( parts, 1, parts.length );
	}

	private String toPathString()
	{
		return buildPathWithFlag( false );
	}

	private String buildPathWithFlag( boolean emptyRoot )
	{
		return buildPath( false, emptyRoot );
	}

	// relative drops the leading slash; the root becomes "" if relative or emptyRoot is set, else "/"
	private String buildPath( boolean relative, boolean emptyRoot )
	{
		if( depth == 0 )
			return ( relative || emptyRoot ) ? "" : "/";

		if( fullPath != null )
			return relative ? fullPath.substring( 1 ) : fullPath;

		return buildChildPath( parent, name, relative );
	}

	private boolean hasFlag( int flag )
	{
		return ( flags & flag ) == flag;
	}

	private static String normalize( @NotNull String path )
	{
		int startIndex = 0;

		if( path.startsWith( "/" ) )
			startIndex++;

		int endIndex = path.length();

		if( path.endsWith( "/" ) && ( endIndex > 1 ) )
			endIndex--;

		if( ( startIndex > 0 ) || ( endIndex < path.length() ) )
			path = path.substring( startIndex, endIndex );

		if( path.equals( "." ) )
			return "";

		return path;
	}

	private static boolean samePath( FsPath tree1, FsPath tree2 )
	{
		// Walks both paths upward in step through getParent. It stops at a shared node or a pair
		// of stored strings, and fails on a differing name. If neither stop is reached, both must
		// run out together, so paths of different depths differ.
		for( ; ( tree1 != null ) && ( tree2 != null ); tree1 = tree1.getParent(), tree2 = tree2.getParent() )
		{
			if( tree1 == tree2 )
				return true;

			if( ( tree1.fullPath != null ) && ( tree2.fullPath != null ) )
				return Objects.equals( tree1.fullPath, tree2.fullPath );

			if( !tree1.name.equals( tree2.name ) )
				return false;
		}

		return ( tree1 == null ) && ( tree2 == null );
	}

	private static String buildChildPath( FsPath parent, String childName, boolean relative )
	{
		// Recurses through linked ancestors until it reaches one with a stored string; ROOT is
		// handled apart to avoid a doubled slash. Child "c" of a linked /a/b gives "/a/b/c", or
		// "a/b/c" when relative.
		if( parent.fullPath == null )
			return buildChildPath( parent.parent, parent.name, relative ) + "/" + childName;

		if( parent.depth == 0 )
			return relative ? childName : ( ( "/" + childName ) );
		else
			return ( ( relative ) ? parent.fullPath.substring( 1 ) : parent.fullPath ) + "/" + childName;
	}

	private static int compareSameDepth( FsPath tree1, FsPath tree2, boolean ignoreCase )
	{
		// Recurses to the top first, so ancestors decide before the names at this depth; the
		// identity check ends the climb at a shared ancestor.
		if( tree1 == tree2 )
			return 0;

		Preconditions.check( tree1.isLinked() );
		Preconditions.check( tree2.isLinked() );

		if( tree1.parent == null )
		{
			Preconditions.check( tree2.parent == null );
			return 0;
		}

		int parentCompareResult = compareSameDepth( tree1.parent, tree2.parent, ignoreCase );

		if( parentCompareResult != 0 )
			return parentCompareResult;

		return ignoreCase ? CaseInsensitiveStrings.compareIgnoreCase( tree1.name, tree2.name ) : tree1.name.compareTo( tree2.name );
	}

	private static boolean checksEnabled = true;

	/**
	 * Counts string fallbacks while measureExpensive is on; every 1000th counted call prints a
	 * stack trace when reportExpensive is also on.
	 */
	private static volatile int expensiveCalls;

	private static void recordExpensiveCall()
	{
		if( !measureExpensive )
			return;

		expensiveCalls++;

		if( !reportExpensive )
			return;

		if( ( expensiveCalls % 1000 ) == 0 )
			new Exception().printStackTrace();
	}

}
