/*
 * Builds composite keys from row maps through CompositeKeyMaker and checks their ordering, nulls,
 * equality and hashing. Keys compare value by value in the maker's column order; the static
 * compare and makers given no row or no columns are covered too.
 */
package com.calneno.sapphire.DBAccess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class CompositeKeyTest {

	@Test
	public void keysFromRowsSortByTheirValues() {
		CompositeKeyMaker<String> maker = CompositeKeyMaker.make(new String[] {"region", "at"});
		// Rows are region then time, and the last row has a null time so the sort shows where
		// nulls go.
		Object[][] rows = {{"b", new Timestamp(1000)}, {"a", new Timestamp(5000)}, {"a", new Timestamp(2000)}, {"a", null}};
		List<CompositeKey> keys = new ArrayList<CompositeKey>();
		for (Object[] r : rows) {
			Map<String, Object> row = new HashMap<String, Object>();
			row.put("region", r[0]);
			row.put("at", r[1]);
			keys.add(maker.buildFromRow(row));
		}
		Collections.sort(keys);
		// Keys sort by region, then by time, and the null time comes first; it prints as an empty
		// field.
		assertEquals("[CompositeKey[2:a, ], CompositeKey[2:a, " + new Timestamp(2000) + "], CompositeKey[2:a, " + new Timestamp(5000)
				+ "], CompositeKey[2:b, " + new Timestamp(1000) + "]]", keys.toString());
		assertFalse(keys.get(0).noNullValues());
		assertTrue(keys.get(1).noNullValues());

		// timestamps within 10ms are the same key
		assertTrue(new CompositeKey(new Object[] {"a", new Timestamp(2005)}).equals(keys.get(1)));
		// A key with fewer values is not equal, even though its one value matches.
		assertFalse(new CompositeKey(new Object[] {"a"}).equals(keys.get(1)));
		// equal keys find the same map entry
		Map<CompositeKey, String> m = new HashMap<CompositeKey, String>();
		m.put(new CompositeKey(new Object[] {"a", 1}), "first");
		m.put(new CompositeKey(new Object[] {"a", 1}), "second");
		assertEquals(1, m.size());
		assertEquals("second", m.get(new CompositeKey(new Object[] {"a", 1})));
		// A null key orders before any key.
		assertTrue(CompositeKey.compareTo(null, keys.get(0)) < 0);
		// A null row gives no key, and so does a row read for no columns.
		assertNull(maker.buildFromRow(null));
		assertNull(CompositeKeyMaker.buildKeysFromRow(new HashMap<String, Object>(), new String[0]));
	}
}
