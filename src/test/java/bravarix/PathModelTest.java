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
		Tree2 parsed = Tree2.parse( "/dir/sub/file.txt/" );
		Tree2 linked = Tree2.child( Tree2.child( Tree2.child( Tree2.ROOT, "dir" ), "sub" ), "file.txt" );
		assertEquals( "/dir/sub/file.txt", parsed.getFullPath() );
		assertEquals( parsed, linked );
		assertEquals( linked, parsed );
		assertEquals( parsed.hashCode(), linked.hashCode() );
		Tree2 minusOne = Tree2.child( Tree2.child( Tree2.ROOT, "docs" ), "lcehfld" );
		assertEquals( -1, Tree2.parse( "docs/lcehfld" ).hashCode() );
		assertEquals( minusOne.hashCode(), Tree2.parse( "docs/lcehfld" ).hashCode() );
		assertEquals( Tree2.child( minusOne, "x" ).hashCode(), Tree2.parse( "docs/lcehfld/x" ).hashCode() );
		assertEquals( Tree2.ROOT, Tree2.parse( "." ) );

		assertEquals( parsed, Tree2.resolve( Tree2.parse( "dir" ), "sub/file.txt" ) );
		assertEquals( "dir/sub", parsed.getParent().getRelativePath() );
		assertEquals( "dir/sub", linked.getParent().getRelativePath() );
		assertEquals( Tree2.ROOT, Tree2.parse( "a" ).getParent() );
		assertNull( Tree2.ROOT.getParent() );

		assertEquals( Tree2.parse( "sub/file.txt" ), parsed.relativeTo( Tree2.parse( "dir" ) ) );
		assertEquals( Tree2.parse( "sub/file.txt" ), linked.relativeTo( Tree2.child( Tree2.ROOT, "dir" ) ) );
		assertNull( Tree2.parse( "/ab/c" ).relativeTo( Tree2.parse( "/a" ) ) );
		assertEquals( Tree2.ROOT, parsed.relativeTo( parsed ) );

		assertTrue( Tree2.compare( Tree2.parse( "a/b" ), Tree2.parse( "a-b" ), false ) < 0 );
		assertTrue( Tree2.compare( Tree2.parse( "A/x" ), Tree2.parse( "b/x" ), true ) < 0 );

		Path base = Path.of( "/work/repo" );
		assertEquals( parsed, PathUtils.relativize( base, base.resolve( "dir/sub/file.txt" ) ) );
		assertEquals( base.resolve( "dir/sub/file.txt" ), Tree2.resolveIn( base, parsed ) );
	}

	@Test
	void patternChainAsTheJumpUsesIt()
	{
		PatternMatcherFactory factory = LeadingWildcardMatcherFactory.DEFAULT;
		assertTrue( factory.toMatcher( "foo" ).test( "xfooy" ) );
		assertFalse( factory.toMatcher( "foo" ).test( "fo" ) );

		Predicate trailing = factory.toMatcher( "foo " );
		assertTrue( trailing.test( "xfoo" ) );
		assertFalse( trailing.test( "xfooy" ) );

		assertTrue( factory.toMatcher( "f?o" ).test( "afxob" ) );
		assertFalse( factory.toMatcher( "f?o" ).test( "afob" ) );
	}

	@Test
	void safePathsRefuseEscapes() throws IOException
	{
		Path dest = Path.of( "/work/dest" );
		assertEquals( dest.resolve( "a/b" ), SafePaths.resolve( dest, "a/x/../b" ) );
		assertNull( SafePaths.resolveOrNull( dest, "a/../../etc" ) );
		assertNull( SafePaths.resolveOrNull( dest, "../destination" ) );
		assertThrows( IOException.class, () -> Tree2.resolveIn( dest, Tree2.parse( "../x" ) ) );
	}

	@Test
	void caseInsensitiveOrderPutsPrefixFirst()
	{
		assertTrue( CaseInsensitiveStrings.compareIgnoreCase( "ab", "ABC" ) < 0 );
		assertEquals( 0, CaseInsensitiveStrings.compareIgnoreCase( "Main", "mAIN" ) );
		assertTrue( CaseInsensitiveStrings.compareIgnoreCase( "a", "B" ) < 0 );
	}

	@Test
	void treeOrderDiffersForLinkedAndStringBackedPaths()
	{
		Tree2 linkedSlash = Tree2.child( Tree2.child( Tree2.ROOT, "a" ), "b" );
		Tree2 linkedDash = Tree2.child( Tree2.ROOT, "a-b" );
		assertTrue( PathOrder.TREE_ORDER.compare( linkedSlash, linkedDash ) < 0 );
		assertTrue( PathOrder.TREE_ORDER.compare( Tree2.parse( "a/b" ), Tree2.parse( "a-b" ) ) > 0 );
	}
}
