/*
 * Checks IndexedCodeMap, which holds IndexedCodedObjects reachable by position and by code. Code
 * lookups ignore case, and the key set holds the codes in upper case. The tests also cover
 * iteration order, equality and hashing regardless of insertion order, and a subclass that keeps
 * its codes in lower case.
 */
package com.calneno.collections.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.calneno.collections.IndexedCodedObject;

public class IndexedCodeMapTest {
	private static class Month implements IndexedCodedObject {
		final int idx;
		final String code;
		Month(int idx, String code) { this.idx = idx; this.code = code; }
		public int getIndex() { return idx; }
		public String getCode() { return code; }
		/**
		 * Code followed by index; the map's toString assertion relies on this form.
		 */
		public String toString() { return code + idx; }
	}

	/** Keeps codes as given, in lower case. */
	private static class LowerMap extends AbstractIndexedCodeMap<Month> {
		LowerMap() { super(false); }
		protected Integer getIndex(Month m) { return m.idx; }
		protected String getCode(Month m) { return m.code; }
	}

	@Test
	public void valuesByCodeAndByIndex() {
		IndexedCodeMap<Month> m = new IndexedCodeMap<Month>();
		Month feb = new Month(0, "Feb");
		Month jan = new Month(0, "jan");
		Month mar = new Month(2, "mar");
		// feb and jan share index 0. The test expects jan, added later, at position 0 and feb at
		// 1; mar, with index 2, lands at position 2.
		m.addAll(Arrays.asList(feb, jan, mar));

		// get with an int reads by position, not by the stored index: feb has index 0 yet sits at
		// position 1.
		assertSame(jan, m.get(0));
		assertSame(feb, m.get(1));
		assertSame(mar, m.get("MAR"));
		Map<String, Month> asMap = m;
		assertSame(feb, asMap.get("feb"));
		assertNull(asMap.get("apr"));
		// toString shows codes as given, not converted, in position order.
		assertEquals("{jan=jan0, Feb=Feb0, mar=mar2}", m.toString());
		List<Month> inOrder = new ArrayList<Month>();
		for (Month x : (Iterable<Month>)m) {
			inOrder.add(x);
		}
		assertEquals(Arrays.asList(jan, feb, mar), inOrder);
		// Keys are the upper-cased codes.
		assertEquals(Map.of("JAN", jan, "FEB", feb, "MAR", mar).keySet(), m.keySet());

		// equal maps hash alike, whatever their insertion order
		IndexedCodeMap<Month> other = new IndexedCodeMap<Month>();
		other.addAll(Arrays.asList(jan, feb, mar));
		assertEquals(m, other);
		assertEquals(m.hashCode(), other.hashCode());
		// An empty map is not equal to a filled one.
		assertNotEquals(m, new IndexedCodeMap<Month>());

		LowerMap lower = new LowerMap();
		lower.add(feb);
		assertEquals(Arrays.asList("feb"), new ArrayList<String>(lower.keySet()));
		// The code is stored as "feb", and the lookup "FEB" still finds it.
		assertSame(feb, lower.get("FEB"));
	}
}
