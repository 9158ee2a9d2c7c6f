/*
 * Checks the default console backend's line layout: timestamp, marker, level, thread, logger name
 * and message, separated by bars. Also checks formatted and name-value messages, exception traces
 * on the same stream, and caching of instance loggers by config name.
 */
package com.calneno.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The default backend: console lines on stdout, at the code's default level DEBUG. */
public class ConsoleLoggerTest {
	private static LogCapture out;
	private static Logger log;

	@BeforeClass
	public static void setUp() {
		out = LogCapture.stdout();
		// Named after the calling class, as the first assertion checks.
		log = LoggerFactory.getLoggerFromCaller();
	}

	@Test
	public void logsThroughTheConsoleBackendNamedAfterTheCaller() {
		assertEquals(ConsoleLoggerTest.class.getName(), log.getName());
		log.info("hello");
		// MessageFormat patterns apply, and {2,number,#} prints 3 with no grouping or decimals.
		log.infoFmt("{0} + {1} = {2,number,#}", "one", "two", 3);
		// The object form writes name|value, here arr|2, with the --- marker.
		log.debugObj("arr", new int[] {1, 2}.length);
		log.verbose("not shown");
		// Three lines, because verbose is below the default DEBUG level.
		String[] lines = out.take().split("\\R");
		assertEquals(3, lines.length);
		assertTrue(lines[0], lines[0].matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\|   \\|INFO \\|main\\|"
				+ ConsoleLoggerTest.class.getName().replace(".", "\\.") + "\\|hello"));
		assertTrue(lines[1], lines[1].endsWith("|   |INFO |main|" + ConsoleLoggerTest.class.getName() + "|one + two = 3"));
		assertTrue(lines[2], lines[2].endsWith("|---|DEBUG|main|" + ConsoleLoggerTest.class.getName() + "|arr|2"));
		assertTrue(log.isDebugEnabled());
		assertFalse(log.isVerboseEnabled());
	}

	@Test
	public void exceptionsAndTheirTracesGoToTheSameStream() {
		log.warn(new IllegalStateException("boom"), "failed");
		// Without a message, the exception's own text becomes the message, marked ***.
		log.errorExc(new IllegalArgumentException("bad"));
		String s = out.take();
		assertTrue(s, s.contains("|   |WARN |main|" + ConsoleLoggerTest.class.getName() + "|failed"));
		assertTrue(s, s.contains("java.lang.IllegalStateException: boom"));
		assertTrue(s, s.contains("|***|ERROR|main|" + ConsoleLoggerTest.class.getName() + "|java.lang.IllegalArgumentException: bad"));
	}

	@Test
	public void instanceLoggersAreCachedByConfigName() {
		Logger a = LoggerFactory.getLogger("a.Outer$In", 7);
		assertTrue(a.isInstanceLogger());
		// The $ becomes a dot and the instance number is appended: a.Outer$In with 7 gives
		// a.Outer.In.7.
		assertEquals("a.Outer.In.7", a.getConfigName());
		// The child of the plain logger with the same instance number is the same cached object.
		assertTrue(a == LoggerFactory.getChildLogger(LoggerFactory.getLogger("a.Outer$In"), 7));
	}
}
