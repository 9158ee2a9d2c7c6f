/*
 * Checks that ExceptionUtils.logExceptions follows a chained SQLException and writes each link's
 * vendor code, SQLState and message through the console logger that the system property selects.
 * The test swaps System.err for an in-memory stream while the call runs and asserts on the
 * captured text afterwards.
 */
package com.calneno.sapphire.util;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.SQLException;

import org.junit.Test;

/** logExceptions with the console logger at WARN, as console-stderr.properties sets it. */
public class ExceptionUtilsLogTest {
	@Test
	public void sqlExceptionsAreLoggedAtWarn() {
		System.setProperty("com.calneno.logging.configfiles", "classpath:com/calneno/logging/console-stderr.properties");
		PrintStream old = System.err;
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		System.setErr(new PrintStream(err, true));
		try {
			SQLException ex = new SQLException("no table", "42S02", 42);
			ex.setNextException(new SQLException("no connection", "08001", 7));
			ExceptionUtils.logExceptions(ex, "while saving");
		}
		finally {
			// Restored in finally so that a failure inside logExceptions does not leave later
			// tests writing into this buffer.
			System.setErr(old);
		}
		String s = err.toString();
		assertTrue(s, s.contains("|SQL Error: 42, SQLState: 42S02") && s.contains("|no table"));
		assertTrue(s, s.contains("|SQL Error: 7, SQLState: 08001") && s.contains("|no connection"));
	}
}
