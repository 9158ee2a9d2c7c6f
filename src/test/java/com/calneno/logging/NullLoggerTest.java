/*
 * Selects the null backend through a system property, captures both standard streams, and checks
 * that fatal and error calls, with or without an exception, write nothing, and that fatal reports
 * as disabled.
 */
package com.calneno.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.BeforeClass;
import org.junit.Test;

/** The null backend discards everything. */
public class NullLoggerTest {
	private static LogCapture out;
	private static LogCapture err;

	@BeforeClass
	public static void setUp() {
		System.setProperty("com.calneno.logging", "com.calneno.logging.impl.NullLoggerFactory");
		// Both streams are swapped before the first logger is obtained, since LogCapture has to be
		// in place before a backend picks its stream up.
		out = LogCapture.stdout();
		err = LogCapture.stderr();
	}

	@Test
	public void logsNothing() {
		Logger log = LoggerFactory.getLoggerFromCaller();
		log.fatal("gone");
		log.errorExc(new RuntimeException("gone"));
		assertFalse(log.isFatalEnabled());
		assertEquals("", out.take() + err.take());
	}
}
