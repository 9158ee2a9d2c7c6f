/*
 * Checks EnhancedProperties' typed getters over a Properties wrapped by decorate, including values
 * that come only from its defaults, values that fail to parse, and the fallbacks given for both
 * cases. It also checks that SortedProperties lists and stores its keys in ascending order. Each
 * test builds its own Properties objects, so nothing is shared between them.
 */
package com.calneno.collections.properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayOutputStream;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.Collections;
import java.util.Properties;

import org.joda.time.LocalDate;
import org.junit.Test;

public class EnhancedPropertiesTest {
	@Test
	public void typedReadsThroughDefaultsAndDecorate() {
		Properties defs = new Properties();
		defs.setProperty("port", "8080");
		defs.setProperty("on", "yes");
		// "port" and "on" live only in defs, so reading them below proves that the getters look
		// through the defaults chain of the decorated object.
		Properties plain = new Properties(defs);
		plain.setProperty("ratio", "0.25");
		plain.setProperty("day", "2024-02-29");
		plain.setProperty("bad", "x1");

		EnhancedProperties ep = EnhancedProperties.decorate(plain);
		assertSame(defs, ep.getDefaults());
		assertEquals(Integer.valueOf(8080), ep.getIntegerProperty("port"));
		assertEquals(8080L, ep.getLongProperty("port", 1L));
		assertEquals(Boolean.TRUE, ep.getBooleanProperty("on"));
		assertEquals(0.25d, ep.getDoubleProperty("ratio", 0d), 0d);
		assertEquals(Float.valueOf(0.25f), ep.getFloatProperty("ratio"));
		assertEquals(new LocalDate(2024, 2, 29), ep.getLocalDateProperty("day"));
		// "x1" does not parse as an integer, so the one-argument getter gives null and the
		// two-argument one gives its fallback, 7.
		assertNull(ep.getIntegerProperty("bad"));
		assertEquals(7, ep.getIntegerProperty("bad", 7));
		assertEquals(Integer.valueOf(9), ep.getIntegerProperty("missing", Integer.valueOf(9)));

		// The portable copy holds the defaulted "port" as well as the object's own "ratio", both
		// as the strings they were set with.
		Properties portable = ep.getPortable();
		assertEquals("8080", portable.getProperty("port"));
		assertEquals("0.25", portable.getProperty("ratio"));
		// getLoader hands back the same object on each call.
		assertSame(ep.getLoader(), ep.getLoader());
	}

	@Test
	public void sortedPropertiesListKeysInOrder() {
		Properties defs = new Properties();
		defs.setProperty("m", "1");
		SortedProperties sp = new SortedProperties(defs);
		for (String k : new String[] {"z", "b", "y", "a"}) {
			sp.setProperty(k, k);
		}
		// keys() lists only the four keys set on sp itself, sorted. propertyNames and
		// stringPropertyNames also take in "m" from the defaults, sorted into place between "b"
		// and "y".
		assertEquals(Arrays.asList("a", "b", "y", "z"), Collections.list(sp.keys()));
		assertEquals(Arrays.asList("a", "b", "m", "y", "z"), Collections.list(sp.propertyNames()));
		assertEquals(Arrays.asList("a", "b", "m", "y", "z"), Arrays.asList(sp.stringPropertyNames().toArray()));
	}

	@Test
	public void sortedPropertiesStoreInOrder() throws Exception {
		SortedProperties sp = new SortedProperties();
		for (String k : new String[] {"zeta", "alpha", "delta"}) {
			sp.setProperty(k, "1");
		}
		StringWriter w = new StringWriter();
		sp.store(w, null);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		sp.store(out, null);
		for (String stored : new String[] {w.toString(), out.toString("ISO-8859-1")}) {
			// "\\R" splits on any line break. subList skips the first line, which carries no
			// entry, and keeps the three entries. The same order must show up through the Writer
			// form and through the ISO-8859-1 stream form.
			assertEquals(Arrays.asList("alpha=1", "delta=1", "zeta=1"), Arrays.asList(stored.split("\\R")).subList(1, 4));
		}
	}
}
