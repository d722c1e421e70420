/*
 * Static helpers for sorting, removing from and joining lists.
 */
package bravarix;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public final class Lists
{
	/**
	 * A new, changeable list of the items in the comparator's order.
	 */
	@NotNull
	public static <T> List<T> sorted( @NotNull Collection<T> items, @NotNull Comparator<? super T> comparator )
	{
		// Sorts a copy, so the caller's collection is left unchanged.
		List<T> list = new ArrayList<>( items );
		list.sort( comparator );
		return list;
	}

	public static void removeAll( @NotNull List<?> list, Object item )
	{
		// Removes every equal element, not just the first. A null item removes the nulls.
		list.removeIf( element -> Objects.equals( element, item ) );
	}

	@NotNull
	public static List concat( @NotNull List[] lists )
	{
		// Joins the lists in array order.
		List result = new ArrayList();
		for( List list : lists )
			result.addAll( list );
		return result;
	}
}
