/*
 * Covers several small helpers. PropertyUtils is tested for lenient parsing and for splitting
 * dotted keys into groups by name and joining them back. DateTimeFormatUtils is tested for its
 * SQL-style and flexible date parsers, MathUtils for truncation, ResourceUtils for classpath
 * lookups, and ExceptionUtils for its text and rethrow helpers. The stdout helper captures what a
 * call prints so that the printing methods can be checked.
 */
package com.calneno.sapphire.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calneno.collections.properties.DecomposedPropertiesMap;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.net.URL;
import java.util.Arrays;
import java.util.Properties;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.junit.Test;

public class UtilsTest {

	/**
	 * Replaces System.out with a buffer while r runs and restores it in finally, even if r throws;
	 * platform line separators in the result are turned into \n.
	 */
	private static String stdout(Runnable r) {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			r.run();
		}
		finally {
			System.setOut(old);
		}
		return out.toString().replace(System.lineSeparator(), "\n");
	}

	@Test
	public void propertyUtilsParsesLenientlyAndDecomposes() {
		assertEquals(Boolean.TRUE, PropertyUtils.getBoolean("On", (Boolean) null));
		assertEquals(Boolean.FALSE, PropertyUtils.getBoolean("N", (Boolean) null));
		// The leading space makes " yes" unrecognised, so the null default is returned; the text
		// is not trimmed before matching.
		assertNull(PropertyUtils.getBoolean(" yes", (Boolean) null));
		// "x7" does not parse as a number, so the default 7 comes back.
		assertEquals(7, PropertyUtils.getInteger("x7", 7));
		assertEquals(Integer.valueOf(-3), PropertyUtils.getInteger("-3", (Integer) null));
		// The same date is accepted as MMddyyyy, as yyyyMMdd, and with mixed separators between
		// the parts.
		assertEquals(new LocalDate(2023, 12, 25), new LocalDate(PropertyUtils.getDate("12252023")));
		assertEquals(new LocalDate(2023, 12, 25), new LocalDate(PropertyUtils.getDate("20231225")));
		assertEquals(new LocalDate(2023, 12, 25), new LocalDate(PropertyUtils.getDate("2023.12-25")));
		assertEquals(new LocalTime(21, 30), new LocalTime(PropertyUtils.getTime("09:30 PM")));

		Properties p = new Properties();
		p.setProperty("db.main.url", "x");
		p.setProperty("db.main.pool.size", "5");
		p.setProperty("db.backup", "z");
		p.setProperty("other.k", "v");
		// Keys under "db" are grouped by their next segment, so "db.main.url" ends up as "url" in
		// group "main". "db.backup" has no further segment, so its value is stored under "url",
		// the third argument. The checks below also find each group's own name under "name", the
		// fourth argument; "other.k" does not match the prefix.
		DecomposedPropertiesMap dpm = PropertyUtils.decomposeProperties(p, "db", "url", "name");
		assertEquals("[main, 5, x]", Arrays.asList(dpm.get("main").getProperty("name"), dpm.get("main").getProperty("pool.size"), dpm.get("main").getProperty("url")).toString());
		assertEquals("[backup, z, 2]", Arrays.asList(dpm.get("backup").getProperty("name"), dpm.get("backup").getProperty("url"), dpm.get("backup").size() + dpm.size() - 2).toString());
		// Composing puts every group back under the prefix, including the generated entry, so
		// db.backup.name=backup appears.
		Properties back = PropertyUtils.composeAllProperties("db", dpm, new Properties());
		assertEquals("5", back.getProperty("db.main.pool.size"));
		assertEquals("z", back.getProperty("db.backup.url"));
		assertEquals("backup", back.getProperty("db.backup.name"));
		// Composing the groups backup, null and main gives url "x", which is main's value and not
		// backup's; the null name does not cause a failure.
		assertEquals("x", PropertyUtils.composeProperties(dpm, new String[] {"backup", null, "main"}).getProperty("url"));
		Properties one = new Properties();
		one.setProperty("db.backup", "z");
		// Each entry is written as the prefix, the key, " = ", the value and a newline.
		assertEquals("p.db.backup = z\n", PropertyUtils.getPropertiesAsString(one, "p."));
	}

	@Test
	public void dateTimeFormatUtilsParseSqlForms() {
		DateTimeZone plus2 = DateTimeZone.forOffsetHours(2);
		// withOffsetParsed keeps the +02:00 offset from the text, so the result equals a DateTime
		// built in that fixed zone.
		DateTime dt = DateTimeFormatUtils.sqlDateTimeOffsetFmtParser().withOffsetParsed().parseDateTime("2023-12-25 10:15:30 +02:00");
		assertEquals(new DateTime(2023, 12, 25, 10, 15, 30, plus2), dt);
		// The same parser accepts a T separator, no seconds and a Z before the offset; the missing
		// seconds come out as 0.
		assertEquals(new DateTime(2023, 12, 25, 10, 15, 0, plus2),
				DateTimeFormatUtils.sqlDateTimeOffsetFmtParser().withOffsetParsed().parseDateTime("2023-12-25T10:15Z+02:00"));
		assertEquals(new LocalDate(2023, 12, 25), DateTimeFormatUtils.sqlDateTimeOffsetFmtParser().parseLocalDate("2023-12-25"));
		assertEquals(new LocalDate(2023, 12, 25), DateTimeFormatUtils.flexibleMDYParser().parseLocalDate("12/25/2023"));
		assertEquals(new LocalDate(2023, 12, 25), DateTimeFormatUtils.flexibleYMDParser().parseLocalDate("2023.12.25"));
		assertEquals("25.12.2023", DateTimeFormatUtils.nullSafeDTFormat(new LocalDate(2023, 12, 25), org.joda.time.format.DateTimeFormat.forPattern("dd.MM.yyyy")));
		// A null value gives the fallback text "-", even when the formatter is null.
		assertEquals("-", DateTimeFormatUtils.nullSafeDTFormat((DateTime) null, null, "-"));
	}

	@Test
	public void mathUtilsTruncatesTowardZero() {
		// Digits are dropped toward zero, so 1.5285 becomes 1.52 rather than 1.53, and -1.5285
		// becomes -1.52.
		assertEquals(new BigDecimal("1.52"), MathUtils.truncateToPlaces("1.5285", 2));
		assertEquals(new BigDecimal("-1.52"), MathUtils.truncateToPlaces("-1.5285", 2));
		// BigDecimal.equals compares scale as well as value, so the result has to be exactly 0.00
		// with scale 2, not 0.
		assertEquals(new BigDecimal("0.00"), MathUtils.truncateToPlaces(".001", 2));
		assertEquals(new BigDecimal("0.00"), MathUtils.truncateToPlaces(".0001", 2));
		// An integer input keeps scale 0 and does not gain two trailing zeros.
		assertEquals(new BigDecimal("178"), MathUtils.truncateToPlaces("178", 2));
		assertNull(MathUtils.truncateToPlaces("", 2));
		String out = stdout(() -> MathUtils.main(new String[0]));
		assertTrue(out, out.endsWith("178\nnull\n0\n0.1\n0.11\n0.15\n0.19\n1.52\n"));
		// The demo prints the exact binary value of the double 9.45 times 100, which falls just
		// short of 945.
		assertTrue(out, out.contains("BD(9.45) * 100.0   = 944.9999999999998863131622783839702606201171875\n"));
	}

	@Test
	public void resourceUtilsFindsEveryCopy() {
		URL first = null;
		int n = 0;
		// Iterates over every copy of the resource on the classpath; exactly one copy is expected.
		for (URL u : ResourceUtils.getResourcesIt("com/calneno/sapphire/config/d-app.properties")) {
			first = u;
			n++;
		}
		assertEquals(1, n);
		// Given a Class and a name with a leading slash, printResource prints the same URL that
		// the classpath search found.
		String out = stdout(() -> ResourceUtils.printResource(getClass(), "/com/calneno/sapphire/config/d-app.properties"));
		assertEquals(first + "\n", out);
		out = stdout(() -> ResourceUtils.printResources(this, "com/calneno/sapphire/config/d-app.properties"));
		assertTrue(out, out.contains(first.toString()));
		// A resource that cannot be found prints "null".
		assertEquals("null\n", stdout(() -> ResourceUtils.printResource(this, "d-missing")));
	}

	@Test
	public void exceptionUtilsTextAndRethrow() {
		String text = ExceptionUtils.getExceptionAsString("while saving", new IllegalStateException("boom")).toString();
		// The expected start repeats the message line; separators are converted to the platform's
		// own so the prefix check works on any OS.
		assertTrue(text, text.startsWith("Error encountered\n\nwhile saving\n\nMessage: boom\n\nMessage: boom\n\njava.lang.IllegalStateException: boom".replace("\n", System.lineSeparator())));
		// A null throwable gives an empty buffer.
		assertEquals("", ExceptionUtils.getExceptionAsString(null).toString());
		Properties p = new Properties();
		p.setProperty("b", "2");
		p.setProperty("a", "1");
		// The expected text lists a before b, one key=value per line.
		assertEquals("a=1\nb=2\n".replace("\n", System.lineSeparator()), ExceptionUtils.getPropertiesAsLinedString(p));

		IllegalStateException rte = new IllegalStateException();
		// For an unchecked exception, sneakyThrow returns its argument unchanged, so it can be
		// used in a throw statement.
		assertTrue(ExceptionUtils.sneakyThrow(rte) == rte);
		java.io.IOException io = new java.io.IOException("io");
		try {
			// The checked IOException reaches the catch block unwrapped and is the same instance.
			throw ExceptionUtils.sneakyThrow(io);
		}
		catch (Exception e) {
			assertTrue(e == io);
		}
		try {
			// launderThrowable wraps the checked exception in an IllegalStateException whose cause
			// is the original.
			throw ExceptionUtils.launderThrowable(io);
		}
		catch (IllegalStateException e) {
			assertTrue(e.getCause() == io);
		}
	}
}
