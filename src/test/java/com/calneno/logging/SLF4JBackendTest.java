/*
 * Routes the logging facade to SLF4J and reads what the bound simple backend writes to stderr,
 * checking placeholder formatting, how levels map and where the threshold falls.
 */
package com.calneno.logging;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The SLF4J backend, here bound to slf4j-simple, which writes to stderr. */
public class SLF4JBackendTest {
	private static LogCapture err;

	@BeforeClass
	public static void setUp() {
		System.setProperty("com.calneno.logging", "com.calneno.logging.slf4j.SLF4JLoggerFactory");
		err = LogCapture.stderr();
	}

	@Test
	public void logsThroughSLF4J() {
		Logger log = LoggerFactory.getLoggerFromCaller();
		log.warnFmt("{0} of {1}", 1, 2);
		// The facade's fatal level has no SLF4J counterpart; the assertion below expects it to
		// come out as ERROR.
		log.fatal("fatal maps to error");
		log.debug("below slf4j-simple's info");
		String s = err.take();
		// Placeholders are filled by position, so "{0} of {1}" with 1 and 2 reads "1 of 2"; the
		// logger is named after the calling class.
		assertTrue(s, s.contains("WARN " + SLF4JBackendTest.class.getName() + " - 1 of 2"));
		assertTrue(s, s.contains("ERROR " + SLF4JBackendTest.class.getName() + " - fatal maps to error"));
		assertFalse(s, s.contains("below"));
		assertFalse(log.isDebugEnabled());
	}
}
