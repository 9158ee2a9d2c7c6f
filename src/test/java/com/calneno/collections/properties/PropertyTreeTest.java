/*
 * Checks that PropertyTree groups the keys under a definition's prefix by their next token. It
 * fills each group's name key with that token, applies "*" entries as defaults to every group, and
 * builds nested trees for child definitions. Per the assertions, the "dsn" definition puts a bare
 * value under "url", and its child "pool" puts one under "size".
 */
package com.calneno.collections.properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Properties;
import java.util.TreeSet;

import org.junit.Test;

public class PropertyTreeTest {
	@Test
	public void groupsStarDefaultsAndSubtrees() {
		PropertyTreeDefinition dsn = new PropertyTreeDefinition("dsn", "name", "url");
		dsn.addChildHandler(new PropertyTreeDefinition("pool", "pool", "size"));
		Properties in = new Properties();
		in.setProperty("dsn.main.url", "jdbc:a");
		in.setProperty("dsn.main.user", "u");
		// "dsn.backup" has no token after the group name, so its value is stored under "url".
		in.setProperty("dsn.backup", "jdbc:b");
		// "*" entries are defaults for every group. backup takes user "anon", main keeps its own
		// "u", and "*" itself never becomes a group.
		in.setProperty("dsn.*.user", "anon");
		in.setProperty("dsn.*.timeout", "30");
		in.setProperty("dsn.main.pool.max.size", "10");
		in.setProperty("dsn.main.pool.min", "1");
		// This key is outside the "dsn." prefix, so it forms no group.
		in.setProperty("other.x", "y");

		PropertyTree t = new PropertyTree(dsn, in);
		assertEquals(new TreeSet<String>(Arrays.asList("main", "backup")), new TreeSet<String>(t.keySet()));
		assertEquals("jdbc:b", t.getProperty("backup", "url"));
		assertEquals("backup", t.getProperty("backup", "name"));
		assertEquals("u", t.getProperty("main", "user"));
		assertEquals("anon", t.getProperty("backup", "user"));
		assertEquals(30, t.getIntegerProperty("main", "timeout", 0));
		// An unknown group falls back to the default passed in.
		assertEquals("d", t.getProperty("nope", "url", "d"));

		// The child tree's prefix adds the group and child tokens. "max.size" forms group "max"
		// with key "size", and the bare "min" puts its value under "size".
		PropertyTree pool = t.getSubTree("main", "pool");
		assertEquals("dsn.main.pool", pool.getFullPrefix());
		assertEquals(Integer.valueOf(10), pool.getIntegerProperty("max", "size"));
		assertEquals("1", pool.getProperty("min", "size"));
		// backup has no pool keys, yet it still gets a pool subtree, which is empty.
		assertEquals(Collections.emptySet(), t.getSubTrees("backup").get("pool").keySet());
		assertEquals(new TreeSet<String>(Arrays.asList("dsn", "dsn.main.pool", "dsn.backup.pool")), new TreeSet<String>(t.getPrefixMaps().keySet()));
		// The flattened child config has each group's name key "pool" filled in beside "size",
		// listed in sorted order.
		assertEquals(Arrays.asList("dsn.main.pool.max.pool", "dsn.main.pool.max.size", "dsn.main.pool.min.pool",
				"dsn.main.pool.min.size"), new ArrayList<String>(t.getEntireConfig("dsn.main.pool").stringPropertyNames()));
		assertEquals("jdbc:a", t.getEntireConfig().getProperty("dsn.main.url"));
		// "cache" matches no child definition of "dsn", so getSubTree rejects it.
		try {
			t.getSubTree("main", "cache");
			fail("unknown subtree token accepted");
		} catch (IllegalArgumentException expected) {
		}
	}
}
