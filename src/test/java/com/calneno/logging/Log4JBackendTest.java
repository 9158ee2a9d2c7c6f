/*
 * Selects the log4j backend through a system property and adds a collecting appender to the root
 * logger. The tests then inspect the recorded events: level, logger name, message with its marker
 * prefix, throwable and thread name. Entry and exit calls go to a logger named with a trace.
 * prefix. The custom LUDICROUS and VERBOSE levels and OFF map between the two level sets.
 */
package com.calneno.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.BeforeClass;
import org.junit.Test;

import com.calneno.logging.log4j.Log4JCustomLevel;
import com.calneno.logging.log4j.Log4JLogLevel;

/** The log4j 1.2 backend, chosen by the com.calneno.logging system property. */
public class Log4JBackendTest {
	/**
	 * Shared by all tests, and each test clears it before logging.
	 */
	private static final List<LoggingEvent> events = new ArrayList<LoggingEvent>();

	@BeforeClass
	public static void setUp() {
		// Set before any LoggerFactory call in this class.
		System.setProperty("com.calneno.logging", "com.calneno.logging.log4j.Log4JLoggerFactory");
		LogManager.getRootLogger().addAppender(new AppenderSkeleton() {
			protected void append(LoggingEvent e) {
				events.add(e);
			}
			public void close() {
			}
			// With no layout required, the appender records raw events only.
			public boolean requiresLayout() {
				return false;
			}
		});
	}

	@Test
	public void logsThroughLog4J() {
		Logger log = LoggerFactory.getLoggerFromCaller();
		events.clear();
		log.infoFmt("{0} rows", 3);
		log.debug("below the root level");
		log.error(new IllegalStateException("x"), "failed");
		// The debug call is dropped by the root level, which leaves the INFO and ERROR events.
		assertEquals(2, events.size());
		assertEquals(Level.INFO, events.get(0).getLevel());
		assertEquals(Log4JBackendTest.class.getName(), events.get(0).getLoggerName());
		// The message gets a marker and a bar as prefix: blank for info, *** for error.
		assertEquals("   |3 rows", events.get(0).getRenderedMessage());
		assertEquals("***|failed", events.get(1).getRenderedMessage());
		assertEquals("x", events.get(1).getThrowableInformation().getThrowable().getMessage());
		assertEquals(Thread.currentThread().getName(), events.get(1).getThreadName());
	}

	@Test
	public void entryAndExitGoToTheTraceLogger() {
		Logger log = LoggerFactory.getLogger("traced.svc");
		// DEBUG on the trace logger lets the entry and exit events through.
		org.apache.log4j.Logger.getLogger("trace.traced.svc").setLevel(Level.DEBUG);
		events.clear();
		log.entry("run");
		log.exit("run");
		assertEquals(2, events.size());
		assertEquals("trace.traced.svc", events.get(0).getLoggerName());
		// >>> marks entry and <<< marks exit, each followed by the method name.
		assertEquals(">>>|run", events.get(0).getRenderedMessage());
		assertEquals("trace.traced.svc", events.get(1).getLoggerName());
		assertEquals("<<<|run", events.get(1).getRenderedMessage());
	}

	@Test
	public void customLevelsAndOffMapToLog4J() {
		Logger log = LoggerFactory.getLogger("custom.levels");
		org.apache.log4j.Logger.getLogger("custom.levels").setLevel(Log4JCustomLevel.LUDICROUS);
		events.clear();
		log.ludicrousObj("n", 5L);
		log.verbose("v");
		// With LUDICROUS set, the verbose call passes too, so LUDICROUS lies below VERBOSE.
		assertEquals(2, events.size());
		assertEquals("LUDICROUS", events.get(0).getLevel().toString());
		assertEquals("---|n|5", events.get(0).getRenderedMessage());
		assertEquals(Log4JCustomLevel.VERBOSE, events.get(1).getLevel());
		assertEquals(LogLevel.L6_VERBOSE, Log4JLogLevel.convertFrom(Log4JCustomLevel.VERBOSE));
		// a level configured as off or none arrives as null
		assertEquals(Level.OFF, Log4JLogLevel.convertTo(null));
		org.apache.log4j.Logger.getLogger("custom.levels").setLevel(Level.OFF);
		// With OFF set, even fatal is disabled, while an unrelated logger keeps info enabled.
		assertFalse(log.isFatalEnabled());
		assertTrue(LoggerFactory.getLogger("other").isInfoEnabled());
	}
}
