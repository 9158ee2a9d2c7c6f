/*
 * Checks the configuration name walk that ConfigClassnameIterator.make performs: it yields the
 * class name, then each enclosing package in turn, and a given prefix is joined on with a dot and
 * ends the walk as a lone entry.
 */
package com.calneno.logging;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The configuration name walk the backends rest on. */
public class LogLevelTest {
	@Test
	public void configNamesWalkUpThePackage() {
		List<String> withPrefix = new ArrayList<String>();
		for (String s : ConfigClassnameIterator.make("a.b.C", "console")) {
			withPrefix.add(s);
		}
		assertEquals("[console.a.b.C, console.a.b, console.a, console]", withPrefix.toString());
		List<String> bare = new ArrayList<String>();
		for (String s : ConfigClassnameIterator.make("a.b.C")) {
			bare.add(s);
		}
		assertEquals("[a.b.C, a.b, a]", bare.toString());
	}
}
