/*
 * Checks the path model the jobs use. Parsed and child-linked FsPaths must be equal with equal
 * hashes, and agree on parents, relative paths and conversion to and from file-system paths.
 * Further tests cover the leading-wildcard matcher of the jump, the refusal of escaping paths by
 * SafePaths, case-insensitive ordering and how TREE_ORDER differs for both path forms.
 */
package bravarix;

import java.io.IOException;
import java.nio.file.Path;
import java.util.function.Predicate;

import com.syntevo.common.io.SafePaths;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class PathModelTest
{
	@Test
	void pathModelAsTheJobsUseIt() throws IOException
	{
		// Leading and trailing slashes are dropped, so the parsed path equals the one linked from
		// ROOT.
		FsPath parsed = FsPath.parse( "/dir/sub/file.txt/" );
		FsPath linked = FsPath.child( FsPath.child( FsPath.child( FsPath.ROOT, "dir" ), "sub" ), "file.txt" );
		assertEquals( "/dir/sub/file.txt", parsed.getFullPath() );
		assertEquals( parsed, linked );
		assertEquals( linked, parsed );
		assertEquals( parsed.hashCode(), linked.hashCode() );
		FsPath minusOne = FsPath.child( FsPath.child( FsPath.ROOT, "docs" ), "lcehfld" );
		// A path hashing to -1 must still hash alike in its linked and parsed forms, also for a
		// child below it.
		assertEquals( -1, FsPath.parse( "docs/lcehfld" ).hashCode() );
		assertEquals( minusOne.hashCode(), FsPath.parse( "docs/lcehfld" ).hashCode() );
		assertEquals( FsPath.child( minusOne, "x" ).hashCode(), FsPath.parse( "docs/lcehfld/x" ).hashCode() );
		assertEquals( FsPath.ROOT, FsPath.parse( "." ) );

		assertEquals( parsed, FsPath.resolve( FsPath.parse( "dir" ), "sub/file.txt" ) );
		assertEquals( "dir/sub", parsed.getParent().getRelativePath() );
		assertEquals( "dir/sub", linked.getParent().getRelativePath() );
		assertEquals( FsPath.ROOT, FsPath.parse( "a" ).getParent() );
		// ROOT has no parent, and a one-element path's parent is ROOT.
		assertNull( FsPath.ROOT.getParent() );

		assertEquals( FsPath.parse( "sub/file.txt" ), parsed.relativeTo( FsPath.parse( "dir" ) ) );
		assertEquals( FsPath.parse( "sub/file.txt" ), linked.relativeTo( FsPath.child( FsPath.ROOT, "dir" ) ) );
		// relativeTo compares whole elements, so /ab/c is not below /a.
		assertNull( FsPath.parse( "/ab/c" ).relativeTo( FsPath.parse( "/a" ) ) );
		assertEquals( FsPath.ROOT, parsed.relativeTo( parsed ) );

		// With false, a/b sorts before a-b; with true, A/x sorts before b/x regardless of case.
		assertTrue( FsPath.compare( FsPath.parse( "a/b" ), FsPath.parse( "a-b" ), false ) < 0 );
		assertTrue( FsPath.compare( FsPath.parse( "A/x" ), FsPath.parse( "b/x" ), true ) < 0 );

		Path base = Path.of( "/work/repo" );
		// relativize turns a file-system path under the base into an FsPath, and resolveIn turns
		// it back.
		assertEquals( parsed, PathUtils.relativize( base, base.resolve( "dir/sub/file.txt" ) ) );
		assertEquals( base.resolve( "dir/sub/file.txt" ), FsPath.resolveIn( base, parsed ) );
	}

	@Test
	void patternChainAsTheJumpUsesIt()
	{
		PatternMatcherFactory factory = LeadingWildcardMatcherFactory.DEFAULT;
		assertTrue( factory.toMatcher( "foo" ).test( "xfooy" ) );
		assertFalse( factory.toMatcher( "foo" ).test( "fo" ) );

		// A trailing space anchors the match at the end of the text.
		Predicate trailing = factory.toMatcher( "foo " );
		assertTrue( trailing.test( "xfoo" ) );
		assertFalse( trailing.test( "xfooy" ) );

		// ? matches exactly one character, so f?o fails on "fob" with nothing between f and o.
		assertTrue( factory.toMatcher( "f?o" ).test( "afxob" ) );
		assertFalse( factory.toMatcher( "f?o" ).test( "afob" ) );
	}

	@Test
	void safePathsRefuseEscapes() throws IOException
	{
		Path dest = Path.of( "/work/dest" );
		assertEquals( dest.resolve( "a/b" ), SafePaths.resolve( dest, "a/x/../b" ) );
		assertNull( SafePaths.resolveOrNull( dest, "a/../../etc" ) );
		// ../destination shares a name prefix with dest but not a name element, and is refused.
		assertNull( SafePaths.resolveOrNull( dest, "../destination" ) );
		// resolveIn throws IOException for a path leading out of the folder.
		assertThrows( IOException.class, () -> FsPath.resolveIn( dest, FsPath.parse( "../x" ) ) );
	}

	@Test
	void caseInsensitiveOrderPutsPrefixFirst()
	{
		// A string that is a prefix of another sorts first, ignoring case.
		assertTrue( CaseInsensitiveStrings.compareIgnoreCase( "ab", "ABC" ) < 0 );
		assertEquals( 0, CaseInsensitiveStrings.compareIgnoreCase( "Main", "mAIN" ) );
		assertTrue( CaseInsensitiveStrings.compareIgnoreCase( "a", "B" ) < 0 );
	}

	@Test
	void treeOrderDiffersForLinkedAndStringBackedPaths()
	{
		FsPath linkedSlash = FsPath.child( FsPath.child( FsPath.ROOT, "a" ), "b" );
		FsPath linkedDash = FsPath.child( FsPath.ROOT, "a-b" );
		// Child-linked paths put a/b before a-b in TREE_ORDER, while parsed paths put it after.
		assertTrue( PathOrder.TREE_ORDER.compare( linkedSlash, linkedDash ) < 0 );
		assertTrue( PathOrder.TREE_ORDER.compare( FsPath.parse( "a/b" ), FsPath.parse( "a-b" ) ) > 0 );
	}
}
