/*
 * Checks the case-insensitive maps. Each put, get, containsKey and remove converts its key before
 * reaching the stored entries. The hash map keeps keys in lower case; the linked map, given true,
 * keeps them in upper case and in insertion order. The tree map is ordered by lower-case keys. The
 * decorator converts keys of any wrapped map, including the bounds of its sorted and navigable
 * views.
 */
package com.calneno.collections.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.NavigableMap;
import java.util.SortedMap;
import java.util.TreeMap;

import org.junit.Test;

public class CaseInsensitiveMapsTest {
	@Test
	public void keysAreConvertedOnEveryCall() {
		Map<String, Integer> h = new CaseInsensitiveHashMap<Integer>();
		h.put("Abc", 1);
		h.put("ABC", 2);
		// Both puts convert to "abc", so the second value replaces the first.
		assertEquals(Collections.singletonMap("abc", 2), new HashMap<String, Integer>(h));
		assertTrue(h.containsKey("aBC"));
		assertEquals(Integer.valueOf(2), h.remove("abC"));
		assertTrue(h.isEmpty());

		Map<String, Integer> l = new CaseInsensitiveLinkedHashMap<Integer>(true);
		// A TreeMap yields "C" before "a" and "b" because upper-case letters sort first, and the
		// linked map keeps that order as C, A, B.
		l.putAll(new TreeMap<String, Integer>(Map.of("b", 1, "a", 2, "C", 3)));
		assertEquals(Arrays.asList("C", "A", "B"), Arrays.asList(l.keySet().toArray()));
		assertEquals(Integer.valueOf(2), l.get("a"));

		CaseInsensitiveTreeMap<Integer> t = new CaseInsensitiveTreeMap<Integer>();
		t.putAll(Map.of("Delta", 4, "alpha", 1, "Charlie", 3, "BRAVO", 2));
		assertEquals("alpha", t.firstKey());
		// The bound is converted to "charlie" and is exclusive, so only alpha and bravo remain.
		assertEquals(Arrays.asList("alpha", "bravo"), Arrays.asList(t.headMap("CHARLIE").keySet().toArray()));
		assertEquals(Arrays.asList("bravo", "charlie"), Arrays.asList(t.subMap("B", "D").keySet().toArray()));
		// tailMap includes its converted bound, so "delta" is found in it.
		assertEquals(Integer.valueOf(4), t.tailMap("Delta").get("delta"));
	}

	@Test
	public void decoratorConvertsKeysOfTheWrappedMapAndItsViews() {
		TreeMap<String, Integer> back = new TreeMap<String, Integer>();
		// true makes the decorator store upper-case keys in back, and decorate returns the map
		// typed as the wrapped map's interface.
		NavigableMap<String, Integer> m = CaseInsensitiveMapDecorator.<Integer, NavigableMap<String, Integer>>decorate(back, true);
		m.put("one", 1);
		m.putAll(Map.of("Two", 2, "three", 3, "four", 4));
		assertEquals(Arrays.asList("FOUR", "ONE", "THREE", "TWO"), Arrays.asList(back.keySet().toArray()));
		assertEquals(Integer.valueOf(2), m.get("tWo"));
		assertTrue(m.containsKey("Three"));
		assertEquals(Integer.valueOf(4), m.remove("four"));
		assertFalse(back.containsKey("FOUR"));
		// a map subclass that declares no interface of its own gets them from its superclass
		Map<String, String> sub = CaseInsensitiveMapDecorator.<String, Map<String, String>>decorate(new HashMap<String, String>() {
			private static final long serialVersionUID = 1L;
		});
		sub.put("KEY", "v");
		assertEquals("v", sub.get("Key"));

		SortedMap<String, Integer> sm = m;
		// Bounds are converted too: below "THREE" the remaining keys hold only ONE, since FOUR was
		// removed.
		assertEquals(Arrays.asList("ONE"), Arrays.asList(sm.headMap("three").keySet().toArray()));
		assertEquals(Arrays.asList("THREE", "TWO"), Arrays.asList(sm.tailMap("t").keySet().toArray()));
		// From "O" up to "TWO", exclusive, gives ONE and THREE.
		assertEquals(Arrays.asList("ONE", "THREE"), Arrays.asList(sm.subMap("o", "two").keySet().toArray()));
		assertEquals(Arrays.asList("ONE", "THREE"), Arrays.asList(m.headMap("three", true).keySet().toArray()));
		assertEquals(Arrays.asList("TWO"), Arrays.asList(m.tailMap("three", false).keySet().toArray()));
		// The flags keep their meaning: ONE is excluded as the lower bound and TWO is included as
		// the upper.
		assertEquals(Arrays.asList("THREE", "TWO"), Arrays.asList(m.subMap("one", false, "two", true).keySet().toArray()));

		// lower case by default
		Map<String, String> lower = CaseInsensitiveMapDecorator.<String, Map<String, String>>decorate(new HashMap<String, String>());
		lower.put("KEY", "v");
		assertEquals(Collections.singleton("key"), lower.keySet());
	}
}
