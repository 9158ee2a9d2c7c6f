/*
 * Checks that AbstractRSMapDecorator makes a plain map readable as an RSMap. Its typed getters
 * convert whatever is stored, parse strings, and return null for a missing key. When a value
 * cannot be converted they throw SQLException.
 */
package com.calneno.collections.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;
import org.junit.Test;

public class RSMapTest {
	@Test
	public void typedGettersConvertStoredValues() throws Exception {
		Map<String, Object> row = new HashMap<String, Object>();
		java.util.Date when = new java.util.Date(1_700_000_000_000L);
		LocalDateTime ldt = new LocalDateTime(2024, 2, 29, 13, 45, 10);
		// Surrounding spaces are tolerated: " 42 " reads as 42 for int, long and byte.
		row.put("num", " 42 ");
		row.put("b", (byte)-1);
		row.put("big", 300);
		row.put("d", 0.1d);
		row.put("flag", "yes");
		row.put("zero", 0);
		row.put("t", true);
		row.put("when", when);
		row.put("day", "2024-02-29");
		row.put("ldt", ldt);
		row.put("bad", "4x");
		RSMap rs = new AbstractRSMapDecorator(row);

		assertEquals(Integer.valueOf(42), rs.getInt("num"));
		assertEquals(Long.valueOf(42), rs.getLong("num"));
		// A byte is read as unsigned, so -1 becomes 255.
		assertEquals(Integer.valueOf(255), rs.getInt("b"));
		assertEquals(Double.valueOf(255), rs.getDouble("b"));
		// Narrowing to byte keeps the low 8 bits: 300 - 256 = 44.
		assertEquals(Byte.valueOf((byte)44), rs.getByte("big"));
		assertEquals(Byte.valueOf((byte)42), rs.getByte("num"));
		assertEquals(Float.valueOf(300f), rs.getFloat("big"));
		// The double 0.1 becomes BigDecimal "0.1", its short decimal form rather than its exact
		// binary value.
		assertEquals(new BigDecimal("0.1"), rs.getNumeric("d"));
		assertEquals("0.1", rs.getString("d"));
		// "yes" reads as true, 0 as false, and true reads back as the int 1.
		assertEquals(Boolean.TRUE, rs.getBoolean("flag"));
		assertEquals(Boolean.FALSE, rs.getBoolean("zero"));
		assertEquals(Integer.valueOf(1), rs.getInt("t"));
		// getObject returns the stored instance unconverted.
		assertSame(row.get("t"), rs.getObject("t"));
		assertNull(rs.getInt("missing"));

		assertEquals(new Timestamp(when.getTime()), rs.getTimeStamp("when"));
		assertEquals(new DateTime(when.getTime()), rs.getDateTime("when"));
		assertEquals(java.sql.Date.valueOf("2024-02-29"), rs.getDate("day"));
		assertEquals(new LocalDate(2024, 2, 29), rs.getLocalDate("day"));
		// From a LocalDateTime, getLocalDate keeps the date part and getLocalTime the time part.
		assertEquals(new LocalDate(2024, 2, 29), rs.getLocalDate("ldt"));
		assertEquals(new LocalTime(13, 45, 10), rs.getLocalTime("ldt"));
		assertEquals(ldt.toDateTime(), rs.getDateTime("ldt"));
		assertSame(ldt, rs.getLocalDateTime("ldt"));

		// Each key must throw SQLException; fail raises an AssertionError, which the catch does
		// not swallow.
		for (String key : new String[] {"bad", "big"}) {
			try {
				// "bad" is no number; an Integer has no Time conversion
				Object o = key.equals("bad") ? rs.getInt(key) : rs.getTime(key);
				fail("converted " + o);
			} catch (SQLException expected) {
			}
		}
	}
}
