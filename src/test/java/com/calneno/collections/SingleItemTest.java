/*
 * Checks that SingleItemList and SingleItemSet hold exactly one element, null included, and that
 * IterableEnumeration lets an Enumeration be used in a for-each loop.
 */
package com.calneno.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

public class SingleItemTest {
	@Test
	public void singleItemsAndEnumerations() {
		assertEquals(Arrays.asList("x"), SingleItemList.make("x"));
		assertEquals(Collections.singleton(null), SingleItemSet.make(null));
		Iterator<String> it = SingleItemSet.make("y").iterator();
		assertEquals("y", it.next());
		assertFalse(it.hasNext());

		Vector<String> v = new Vector<String>(Arrays.asList("a", "b", "c"));
		List<String> seen = new ArrayList<String>();
		for (String s : IterableEnumeration.make(v.elements())) {
			seen.add(s);
		}
		assertEquals(v, seen);

		// with the collection given, remove takes the last element returned out of it
		Vector<String> w = new Vector<String>(Arrays.asList("a", "b", "c"));
		// The enumeration walks a copy while remove acts on w, so w loses "b", the second element
		// returned.
		Iterator<String> wi = IterableEnumeration.make(new Vector<String>(w).elements(), w).iterator();
		wi.next();
		wi.next();
		wi.remove();
		assertEquals(Arrays.asList("a", "c"), w);
	}

	@Test(expected = UnsupportedOperationException.class)
	public void removeNeedsTheCollection() {
		// Built without a collection, the iterator throws UnsupportedOperationException on remove.
		Iterator<String> it = IterableEnumeration.make(new Vector<String>(Arrays.asList("a")).elements()).iterator();
		it.next();
		it.remove();
	}
}
