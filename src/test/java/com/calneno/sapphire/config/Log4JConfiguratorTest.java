/*
 * Captures stdout while log4j runs first with the start-only appender on the root logger, then
 * with a configuration from properties, and checks the two lines that result. The reset in the
 * finally block keeps later tests from inheriting either setup.
 */
package com.calneno.sapphire.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Properties;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.junit.Test;

public class Log4JConfiguratorTest {

	@Test
	public void startOnlyAppenderThenPropertiesConfiguration() {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			Log4JConfigurator.resetConfiguration();
			Log4JConfigurator.addStartOnlyAppenderToRoot();
			// The appender is added twice, yet "up" prints once, so the second add must not
			// duplicate it.
			Log4JConfigurator.addStartOnlyAppenderToRoot();
			Logger.getLogger("d.log4j.Starting").info("up");
			Log4JConfigurator.removeStartOnlyAppenderFromRoot();
			assertNull(LogManager.getRootLogger().getAppender("startonly"));
			// With the start-only appender gone, this message must not be written.
			Logger.getLogger("d.log4j.Starting").info("unseen");

			Properties cfg = new Properties();
			cfg.setProperty("log4j.rootLogger", "WARN, d");
			cfg.setProperty("log4j.appender.d", "org.apache.log4j.ConsoleAppender");
			cfg.setProperty("log4j.appender.d.layout", "org.apache.log4j.PatternLayout");
			cfg.setProperty("log4j.appender.d.layout.ConversionPattern", "[%p] %c - %m%n");
			Log4JConfigurator.loggerConfigure(cfg);
			// The root is at WARN, so this info is dropped.
			Logger.getLogger("d.log4j.Later").info("too low");
			Logger.getLogger("d.log4j.Later").warn("shown");
		}
		finally {
			System.setOut(old);
			Log4JConfigurator.resetConfiguration();
		}
		String[] lines = out.toString().split("\\R");
		assertEquals(out.toString(), 2, lines.length);
		assertTrue(lines[0], lines[0].matches("\\d+ Starting INFO   - up"));
		assertEquals("[WARN] d.log4j.Later - shown", lines[1]);
	}
}
