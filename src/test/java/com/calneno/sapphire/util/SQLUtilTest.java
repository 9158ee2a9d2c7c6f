/*
 * Exercises SQLUtil's JDBC type-name lookups, its comparators and equality for mixed SQL values,
 * and the printing and logging of SQLException chains. It also runs SQLUtilRS against a small
 * table in a named in-memory HSQLDB database, whose connection is closed by try-with-resources.
 * Each test builds its own inputs and asserts on returned values or on text captured from a
 * PrintStream.
 */
package com.calneno.sapphire.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calneno.logging.LogLevel;
import com.calneno.logging.impl.ConsoleLogger;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class SQLUtilTest {

	@Test
	public void typeNamesAndMixedValueOrder() {
		assertEquals("VARCHAR", SQLUtil.getJdbcTypeName(Types.VARCHAR));
		// The lookup by name ignores case, so "Timestamp" gives the same code as TIMESTAMP.
		assertEquals(Integer.valueOf(Types.TIMESTAMP), SQLUtil.getJdbcType("Timestamp"));
		assertEquals(Integer.valueOf(Types.VARCHAR), SQLUtil.getJdbcType("VARCHAR"));
		// An unknown type code gives null rather than an exception.
		assertNull(SQLUtil.getJdbcTypeName(-12345));
		assertEquals(Integer.valueOf(Types.DECIMAL), SQLUtil.guessJdbcType(BigDecimal.ONE));
		assertEquals(Integer.valueOf(Types.DATE), SQLUtil.guessJdbcType(new java.sql.Date(0)));

		// Holds timestamps, strings, a null, a Long, an Integer and a byte array; sorting it with
		// COMPARATOR below must not throw and must put the null first.
		List<Object> vals = new ArrayList<Object>(Arrays.asList(new Timestamp(50_000), "b", null, new Timestamp(10_000), "A", 2L, 1, new byte[] {2}));
		List<Object> strs = new ArrayList<Object>(Arrays.asList("b", null, "a", "B"));
		// The plain comparator puts null first and orders by character code, so upper-case "B"
		// comes before "a". The case-insensitive one treats "B" and "b" as equal, and because
		// List.sort is stable, "B" stays ahead of "b".
		strs.sort(SQLUtil.sqlUtilComparator());
		assertEquals("[null, B, a, b]", strs.toString());
		strs.sort(SQLUtil.sqlUtilCaseInsensitiveComparator());
		assertEquals("[null, a, B, b]", strs.toString());
		assertTrue(SQLUtil.sqlCompare(new Timestamp(50_000), new Timestamp(10_000)) > 0);
		assertTrue(SQLUtil.sqlCompare(new Timestamp(10_000), new Timestamp(50_000)) < 0);
		// Timestamps of 10,000 ms and 10,008 ms are expected to compare as equal, so a gap of 8 ms
		// does not count.
		assertEquals(0, SQLUtil.sqlCompare(new Timestamp(10_000), new Timestamp(10_008)));
		// An Integer and a Long are compared by numeric value: 1 is less than 2.
		assertTrue(SQLUtil.sqlCompare(1, 2L) < 0);
		// Byte arrays compare element by element, and a shorter array that is a prefix of the
		// longer one comes first.
		assertTrue(SQLUtil.sqlCompare(new byte[] {1}, new byte[] {1, 0}) < 0);
		// Object arrays compare element by element: the first pair that differs, "a" against "b",
		// decides the result.
		assertTrue(SQLUtil.sqlCompare(new Object[] {1, "a"}, new Object[] {1, "b"}) < 0);
		assertTrue(SQLUtil.sqlEqual(new Object[] {null, 1}, new Object[] {null, 1}));
		assertFalse(SQLUtil.sqlEqual("a", "A"));
		vals.sort(SQLUtil.COMPARATOR);
		assertNull(vals.get(0));
	}

	@Test
	public void exceptionChainsPrintedAndLogged() {
		SQLException ex = new SQLException("first", "42000", 7);
		ex.setNextException(new SQLException("second", "08001", 9));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream ps = new PrintStream(out, true);
		// Returns true when an exception is given and false for null.
		assertTrue(SQLUtil.printSQLExceptions(ps, ex));
		assertFalse(SQLUtil.printSQLExceptions(ps, null));
		// The logger writes to the same stream, so one buffer holds both the printed text and the
		// logged text.
		assertTrue(SQLUtil.logSQLExceptions(new ConsoleLogger("d.sqlutil", ps), LogLevel.L3_WARN, "note", ex));
		String text = out.toString();
		assertTrue(text, text.contains("SQLState: 42000\nMessage:  first\nVendor:   7"));
		assertTrue(text, text.contains("SQLState: 08001\nMessage:  second\nVendor:   9"));
		assertTrue(text, text.contains("note *** SQLException caught ***"));
		// Looks for "second" after the logged header, which shows that the log also follows the
		// chain built with setNextException.
		assertTrue(text, text.indexOf("second", text.indexOf("note ***")) > 0);
	}

	@Test
	public void resultSetsPrintedAndRetrieved() throws SQLException {
		try (Connection con = DriverManager.getConnection("jdbc:hsqldb:mem:d_sqlutilrs", "SA", "")) {
			con.createStatement().execute("create table d_rs (id int, name varchar(10))");
			con.createStatement().execute("insert into d_rs values (1, 'one'), (2, null), (3, 'three')");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			PrintStream ps = new PrintStream(out, true);
			// The alias turns the column label into LABEL, and both the header and the retrieved
			// map use that label as the column name.
			String sql = "select id, name as label from d_rs order by id";
			SQLUtilRS.displayResultSet(ps, con.createStatement().executeQuery(sql));
			// Line separators are turned into \n so the expected text matches on any platform.
			assertEquals("ID,LABEL\n-------------------------------------\n1,one\n2,null\n3,three\n"
					+ "-------------------------------------\n3 rows returned.\n", out.toString().replace(System.lineSeparator(), "\n"));

			ResultSet rs = con.createStatement().executeQuery(sql);
			// The map holds one list of values per column label, plus a RecordCount entry for the
			// number of rows read.
			Map<?, ?> qry = SQLUtilRS.retrieveResultSet(rs);
			assertEquals(3, qry.get("RecordCount"));
			assertEquals(Arrays.asList("one", null, "three"), qry.get("LABEL"));
			out.reset();
			@SuppressWarnings("unchecked")
			Map<String, ?> q = (Map<String, ?>) qry;
			// Each row is printed as its values, each one followed by ", ".
			SQLUtilRS.displayQuery(ps, q);
			assertTrue(out.toString(), out.toString().endsWith("1, one, \n2, null, \n3, three, \n"));
			// from a cursor already moved, only the rows read are counted
			rs = con.createStatement().executeQuery(sql);
			rs.next();
			qry = SQLUtilRS.retrieveResultSet(rs);
			assertEquals(2, qry.get("RecordCount"));
			assertEquals(Arrays.asList(null, "three"), qry.get("LABEL"));
		}
	}
}
