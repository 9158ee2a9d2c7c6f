/*
 * Drives a logger through VariableLoggerHelper at levels picked at run time, either by name or by
 * constant, and checks the console lines on stdout.
 */
package com.calneno.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** VariableLoggerHelper picks the logger method from a level chosen at run time. */
public class VariableLoggerHelperTest {
	@Test
	public void logsAtTheLevelChosenAtRunTime() {
		LogCapture out = LogCapture.stdout();
		Logger log = LoggerFactory.getLogger("var.Helper");
		VariableLoggerHelper helper = new VariableLoggerHelper(log);
		helper.log(LogLevel.fromName("warn"), "as warn");
		helper.logFmt(LogLevel.L2_ERROR, "{0}!", "as error");
		helper.logObj(LogLevel.L4_INFO, "list", new Object[] {"a", 1});
		helper.logObj(LogLevel.L5_DEBUG, "none", (Object) null);
		helper.log(LogLevel.L6_VERBOSE, "below debug");
		// There are five calls but only four lines, because verbose is below the enabled level;
		// splitting on any line break makes the count independent of the platform.
		String[] lines = out.take().split("\\R");
		assertEquals(4, lines.length);
		assertTrue(lines[0], lines[0].endsWith("|   |WARN |main|var.Helper|as warn"));
		assertTrue(lines[1], lines[1].endsWith("|   |ERROR|main|var.Helper|as error!"));
		// logObj lines show dashes in the column before the level where plain calls show blanks,
		// and the object follows after a bar: an array as its list form, null as "(null)".
		assertTrue(lines[2], lines[2].endsWith("|---|INFO |main|var.Helper|list|[a, 1]"));
		assertTrue(lines[3], lines[3].endsWith("|---|DEBUG|main|var.Helper|none|(null)"));
		assertFalse(helper.isLoggingFor(LogLevel.L6_VERBOSE));
		// a null logger is ignored
		VariableLoggerHelper.log(null, LogLevel.L1_FATAL, "nothing");
	}
}
