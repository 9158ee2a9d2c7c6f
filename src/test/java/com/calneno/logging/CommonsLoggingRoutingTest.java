/*
 * Checks that LogFactory hands out CommonsToK12LogAdapter and that its calls appear on stdout in
 * the console logger's line format, while trace stays below the default level.
 */
package com.calneno.logging;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.junit.Test;

import com.calneno.logging.commonslogging.CommonsToK12LogAdapter;

/** Commons Logging calls reach this library's loggers through the shipped commons-logging.properties. */
public class CommonsLoggingRoutingTest {
	@Test
	public void commonsLoggingCallsReachTheConsoleLogger() {
		LogCapture out = LogCapture.stdout();
		Log log = LogFactory.getLog("commons.Caller");
		assertTrue(log.getClass().getName(), log instanceof CommonsToK12LogAdapter);
		log.info("plain text");
		log.warn(Integer.valueOf(42));
		log.trace("trace is verbose");
		String s = out.take();
		assertTrue(s, s.contains("|   |INFO |main|commons.Caller|plain text"));
		// A non-String message takes the object form, marked ---, with an empty name field, hence
		// the double bar before 42.
		assertTrue(s, s.contains("|---|WARN |main|commons.Caller||42"));
		assertFalse(s, s.contains("trace is verbose"));
	}
}
