/*
 * Points the configfiles property at a classpath properties file, then captures stdout and stderr.
 * Checks that lines go only to stderr and are filtered by a level set per logger name, with a
 * stack trace following its line.
 */
package com.calneno.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** consoleoutput=stderr and levels per logger name, read from a configfiles location. */
public class ConsoleLoggerStderrTest {
	private static LogCapture err;
	private static LogCapture out;

	@BeforeClass
	public static void setUp() {
		// Set before this class requests any logger.
		System.setProperty("com.calneno.logging.configfiles", "classpath:com/calneno/logging/console-stderr.properties");
		err = LogCapture.stderr();
		out = LogCapture.stdout();
	}

	@Test
	public void writesToStderrAtTheConfiguredLevels() {
		Logger quiet = LoggerFactory.getLogger("quiet.Thing");
		Logger loud = LoggerFactory.getLogger("loud.pkg.Thing");
		Logger off = LoggerFactory.getLogger("silent.Thing");
		quiet.info("dropped");
		quiet.warn("kept");
		loud.verbose("chatty");
		off.fatal("never");
		quiet.error(new RuntimeException("trace"), "with trace");
		// Nothing reaches stdout.
		assertEquals("", out.take());
		String s = err.take();
		assertTrue(s, s.contains("|WARN |main|quiet.Thing|kept"));
		assertTrue(s, s.contains("|VERBOSE|main|loud.pkg.Thing|chatty"));
		assertTrue(s, s.contains("java.lang.RuntimeException: trace"));
		// Info is below quiet's level, and nothing passes for silent, not even fatal.
		assertTrue(s, !s.contains("dropped") && !s.contains("never"));
	}
}
