/*
 * Checks the sorted lists. SortedSet keeps items in order without duplicates, and TopList keeps
 * only the first n items in sort order. TopSet combines both. Items are added one at a time, so
 * each one goes through the list's ordered insertion.
 */
package com.calneno.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class SortedCollectionsTest {
	private static <T> List<T> addAll(List<T> l, T... items) {
		for (T i : items) {
			l.add(i);
		}
		return l;
	}

	@Test
	public void sortedSetKeepsOrderWithoutDuplicates() {
		SortedList<Integer> s = SortedSet.makeNatural(Integer.class);
		addAll(s, 5, 1, 3, 1, 9, 3);
		assertEquals(Arrays.asList(1, 3, 5, 9), s);
		// 3 is already present, so addReturnIndex gives a negative result; 4 goes in at index 2,
		// between 3 and 5.
		assertEquals(-2, s.addReturnIndex(3));
		assertEquals(2, s.addReturnIndex(4));

		SortedList<String> r = SortedSet.makeWithComparator(String.class, Collections.reverseOrder());
		addAll(r, "b", "c", "a", "c");
		assertEquals(Arrays.asList("c", "b", "a"), r);

		// a decorated list is the backing store; only new items are placed in order
		List<Integer> back = new ArrayList<Integer>(Arrays.asList(2, 4));
		// The decorated list is the store itself: 3 is placed between the existing 2 and 4 inside
		// back.
		SortedList<Integer> d = SortedSet.decorateNatural(back);
		d.add(3);
		assertEquals(Arrays.asList(2, 3, 4), back);
	}

	@Test
	public void topListKeepsTheBestAndCountsDrops() {
		TopList<Integer> t = TopList.makeNatural(Integer.class, 3);
		t.profiling = true;
		// With room for 3, the result is [0, 1, 2]. The expected drop count of 1 after this and 2
		// after adding 9 counts only 7 and 9, refused on arrival, and not the 5 and the second 2
		// pushed out.
		addAll(t, 5, 1, 2, 2, 7, 0);
		assertEquals(Arrays.asList(0, 1, 2), t);
		assertEquals(1, t.getDroppedItems());
		assertEquals(-3, t.addReturnIndex(9));
		assertEquals(2, t.getDroppedItems());
		// null is refused with -1.
		assertEquals(-1, t.addReturnIndex(null));

		TopList<Integer> d = TopList.decorate(new ArrayList<Integer>(Arrays.asList(8, 9)), 2, Collections.reverseOrder());
		addAll(d, 1, 6, 4, 6);
		assertEquals(Arrays.asList(6, 6), d);
	}

	@Test
	public void topSetDropsDuplicatesWithoutLosingItems() {
		TopSet<Integer> t = TopSet.make(Integer.class, 3);
		addAll(t, 5, 1, 2);
		// A duplicate is refused with false and the set stays unchanged.
		assertFalse(t.add(2));
		assertEquals(Arrays.asList(1, 2, 5), t);
		// 4 sorts before 5 in the full set, so 4 is kept and 5 falls out.
		assertTrue(t.add(4));
		assertEquals(Arrays.asList(1, 2, 4), t);
		assertFalse(t.add(1));
		assertEquals(Arrays.asList(1, 2, 4), t);

		TopList<String> u = TopSet.makeUntyped(String.class, 2);
		// makeUntyped returns a TopList, yet duplicates are still refused: the second "b" is
		// rejected and "c" does not fit into two places.
		addAll(u, "b", "a", "b", "c");
		assertEquals(Arrays.asList("a", "b"), u);
	}
}
