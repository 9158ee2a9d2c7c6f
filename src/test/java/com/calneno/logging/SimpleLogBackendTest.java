/*
 * Selects the Simple Log backend by system property and captures stderr. Info and error messages
 * must appear, with the error's placeholder filled, while debug falls below the shipped threshold.
 */
package com.calneno.logging;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The Simple Log backend with the simplelog.properties shipped beside SimpleLogFactory. */
public class SimpleLogBackendTest {
	private static LogCapture err;

	@BeforeClass
	public static void setUp() {
		System.setProperty("com.calneno.logging", "com.calneno.logging.simplelog.SimpleLogFactory");
		err = LogCapture.stderr();
	}

	@Test
	public void logsThroughSimpleLog() {
		Logger log = LoggerFactory.getLoggerFromCaller();
		log.info("through simple log");
		log.errorFmt("{0} failed", "job");
		log.debug("below info");
		String s = err.take();
		assertTrue(s, s.contains("through simple log"));
		assertTrue(s, s.contains("job failed"));
		// The logger obtained from the caller carries this class's name, which the output is
		// expected to show.
		assertTrue(s, s.contains("SimpleLogBackendTest"));
		assertFalse(s, s.contains("below info"));
		assertFalse(log.isDebugEnabled());
	}
}
