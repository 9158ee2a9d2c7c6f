package com.calneno.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The level rules and the configuration name walk the backends rest on. */
public class LogLevelTest {
	@Test
	public void levelsOrderAndParse() {
		assertEquals(LogLevel.L3_WARN, LogLevel.fromName("Warn"));
		assertEquals(7, LogLevel.fromName("LUDICROUS").toInt());
		assertTrue(LogLevel.L4_INFO.shouldLog(LogLevel.L1_FATAL));
		assertTrue(LogLevel.L4_INFO.shouldLog(LogLevel.L4_INFO));
		assertFalse(LogLevel.L4_INFO.shouldLog(LogLevel.L5_DEBUG));
		assertEquals("VERBOSE", LogLevel.L6_VERBOSE.toString());
		try {
			LogLevel.fromName("loud");
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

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
