/*
 * Checks QueryTable, a List of row maps over named columns. Column names are matched without
 * regard to case and kept in upper case in the order they were added. Writes through a row view or
 * through set land in the columns. The tests also cover removing rows, cloning, refusing unknown
 * or duplicate columns, and equality of rows.
 */
package com.calneno.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class QueryTableTest {
	/**
	 * Builds a map from alternating key/value arguments; keys must be Strings and the count must
	 * be even.
	 */
	private static Map<String, Object> row(Object... kv) {
		Map<String, Object> m = new HashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String)kv[i], kv[i + 1]);
		}
		return m;
	}

	@Test
	public void rowsAreLiveMapsOverCaseInsensitiveColumns() throws Exception {
		QueryTable<Object> t = new QueryTable<Object>();
		t.addColumn("Id");
		t.addColumn("name");
		t.addRow(row("ID", 1, "Name", "ann"));
		// addMergeRows adds the unknown key "city" as a new column CITY. Rows that lack a column
		// read null there.
		t.addMergeRows(Arrays.asList(row("id", 2, "city", "Oslo"), row("ID", 3, "NAME", "cy")));

		assertEquals(3, t.size());
		assertEquals(Arrays.asList("ID", "NAME", "CITY"), Arrays.asList(t.columnNames().toArray()));
		assertEquals("ann", t.get(0).get("name"));
		assertEquals("Oslo", t.get(1).get("City"));
		assertNull(t.get(0).get("city"));
		assertNull(t.get(1).get("name"));

		// writes through a row view and through set land in the columns
		t.get(2).put("city", "Rome");
		t.set("id", 0, 10);
		assertEquals(Arrays.<Object>asList(10, 2, 3), t.getColumn("Id"));
		assertEquals(Arrays.<Object>asList(null, "Oslo", "Rome"), t.getColumn("CITY"));

		// remove shifts later rows up and returns the removed row
		Map<String, Object> gone = t.remove(1);
		// The removed row comes back as a full map, with null for the column it never set.
		assertEquals(row("ID", 2, "NAME", null, "CITY", "Oslo"), gone);
		assertEquals(2, t.size());
		assertEquals(row("ID", 3, "NAME", "cy", "CITY", "Rome"), t.get(1));

		// The clone has rows of its own, so a write to the clone leaves the original's "ann" in
		// place.
		QueryTable<Object> c = t.clone();
		c.get(0).put("name", "bo");
		assertEquals("ann", t.get(0).get("NAME"));

		// unknown columns: refused on addRow unless dynamic adding is on; duplicates refused
		try {
			// Without dynamic adding, an unknown column in addRow throws IllegalAccessError.
			t.addRow(row("zip", 1));
			fail("unknown column accepted");
		} catch (IllegalAccessError expected) {
		}
		t.setDynamicallyAddColumn(true);
		// With dynamic adding on, even a put through a row view creates the column.
		t.get(0).put("Zip", "0150");
		assertTrue(t.containsColumn("zip"));
		try {
			t.addColumn("ZIP");
			fail("duplicate column accepted");
		} catch (IllegalAccessError expected) {
		}
		List<Map<String, Object>> rows = t;
		assertEquals("0150", rows.get(0).get("zip"));
	}

	@Test
	public void equalRowsHashAlike() {
		QueryTable<Object> t = new QueryTable<Object>();
		// The two rows hold the same values, so they are equal and hash alike, and a HashSet keeps
		// only one of them.
		t.addMergeRows(Arrays.asList(row("id", 1, "name", "ann"), row("id", 1, "name", "ann")));
		assertEquals(t.get(0), t.get(1));
		assertEquals(t.get(0).hashCode(), t.get(1).hashCode());
		assertEquals(1, new HashSet<Map<String, Object>>(t).size());
	}
}
