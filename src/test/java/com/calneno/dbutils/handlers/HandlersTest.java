/*
 * Checks the row handler factories through which SQLRunner turns each result row into a map,
 * array, RSMap, QueryTable or bean, and the hooks by which beans and decorators steer or filter
 * that mapping. Each test runs against table P, which holds (1, ann, 30) and (2, bob, NULL) and is
 * created before the test and dropped after it on one in-memory HSQLDB connection. Rows come
 * ordered by ID, so index 0 is always ann.
 */
package com.calneno.dbutils.handlers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.calneno.collections.QueryTable;
import com.calneno.collections.map.RSMap;
import com.calneno.dbutils.SQLRunner;
import com.calneno.dbutils.beantypes.GenericSetterBean;
import com.calneno.dbutils.beantypes.InitializableBean;
import com.calneno.dbutils.beantypes.MapInitializableBean;
import com.calneno.dbutils.beantypes.ResultSetInitializableBean;
import com.calneno.dbutils.beantypes.RowNumInitializableBean;
import com.calneno.dbutils.results.PagedIterator;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hsqldb.jdbc.JDBCDataSource;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class HandlersTest {
	/**
	 * The aliases KEY and NAME let the tests show rows keyed by column label, not by column name.
	 */
	private static final String SEL = "SELECT ID AS KEY, FIRST_NAME AS NAME, AGE FROM P ORDER BY ID";
	private final SQLRunner r = new SQLRunner();
	/**
	 * Opened in setUp and closed in tearDown, one per test.
	 */
	private Connection con;

	@Before
	public void setUp() throws Exception {
		final JDBCDataSource ds = new JDBCDataSource();
		ds.setUrl("jdbc:hsqldb:mem:handlers");
		ds.setUser("SA");
		con = ds.getConnection();
		r.execute(con, "CREATE TABLE P (ID INT, FIRST_NAME VARCHAR(20), AGE INT)");
		// bob's AGE is NULL, for the null-handling checks.
		r.batch(con, "INSERT INTO P VALUES (?, ?, ?)", new Object[][] { { 1, "ann", 30 }, { 2, "bob", null } });
	}

	@After
	public void tearDown() throws Exception {
		// The same named in-memory database serves every test, so the table is dropped for the
		// next setUp to recreate.
		r.execute(con, "DROP TABLE P");
		con.close();
	}

	/**
	 * Each row factory keys its rows by column label (the alias), case-insensitively.
	 */
	@Test
	public void factoriesMapRowsByLabel() throws Exception {
		final List<Map<String, Object>> table = r.rows(con, SEL, new ObjectQueryTableHandlerFactory());
		assertTrue(table instanceof QueryTable);
		assertEquals("bob", table.get(1).get("name"));
		assertEquals(1, r.rows(con, SEL, new ObjectMapHandlerFactory()).get(0).get("key"));
		final RSMap rsmap = r.firstRow(con, SEL, new ObjectRSMapHandlerFactory());
		// RSMap converts on read: the integer key reads as "1" and AGE as a Long, under keys of
		// any case.
		assertEquals("1", rsmap.getString("Key"));
		assertEquals(Long.valueOf(30), rsmap.getLong("age"));
		// Arrays keep the column order, and bob's NULL age stays null.
		assertArrayEquals(new Object[] { 2, "bob", null }, r.rows(con, SEL, new ObjectArrayHandlerFactory()).get(1));
		// The string array form gives every value as a String.
		assertArrayEquals(new String[] { "1", "ann", "30" }, r.firstRow(con, SEL, new StringArrayHandlerFactory()));
		assertEquals("30", r.firstRow(con, SEL, new StringMapHandlerFactory()).get("AGE"));
	}

	/**
	 * The table holds what preprocessRow returns, and drops the rows it turns into null.
	 */
	@Test
	public void tableHandlerKeepsPreprocessedRows() throws Exception {
		// This handler drops null rows and swaps each row for what preprocessRow returns.
		final List<Map<String, Object>> table = r.rows(con, SEL, new ObjectQueryTableHandlerFactory() {
			@Override
			public ObjectQueryTableHandler newSessionObject(final ResultSet rs) throws SQLException {
				return new ObjectQueryTableHandler(rs) {
					@Override
					public boolean keepNullRows() {
						return false;
					}

					@Override
					public Map<String, Object> preprocessRow(final Map<String, Object> row) {
						// bob's null age makes the row null, and keepNullRows false drops it.
						if (row.get("age") == null) {
							return null;
						}
						// The change goes into a copy. The table then reads "ANN" under "name".
						final Map<String, Object> ret = new HashMap<String, Object>(row);
						ret.put("NAME", "ANN");
						return ret;
					}
				};
			}
		});
		assertEquals(1, table.size());
		assertEquals("ANN", table.get(0).get("name"));
	}

	/**
	 * state records the order of the init calls, so the assertions can show the sequence.
	 */
	public static class Person implements InitializableBean, RowNumInitializableBean {
		private int key;
		private String name;
		/**
		 * Starts at -1, so a null set from a NULL column is visible.
		 */
		private Integer age = -1;
		private String state = "";

		public void setKey(final int key) {
			this.key = key;
		}

		public void setName(final String name) {
			this.name = name;
		}

		public void setAge(final Integer age) {
			this.age = age;
		}

		@Override
		public void init() {
			state += "init:" + name + ":" + age;
		}

		@Override
		public void initRowIdx(final int rIdx) {
			state += "/row" + rIdx + "/key" + key;
		}
	}

	/**
	 * Beans filled by label, a NULL column set as null, then init and the returned row number.
	 */
	@Test
	public void beanHandlerFillsAndInitializesBeans() throws Exception {
		final List<Person> people = r.rows(con, SEL, BeanHandlerFactory.make(Person.class));
		// Setters are matched by label (KEY, NAME, AGE). init runs after filling, then initRowIdx
		// with the 0-based row number.
		assertEquals("init:ann:30/row0/key1", people.get(0).state);
		// bob's NULL AGE is set as null rather than leaving -1 in place.
		assertEquals("init:bob:null/row1/key2", people.get(1).state);
	}

	public static class Generic implements GenericSetterBean, MapInitializableBean, ResultSetInitializableBean {
		private String firstName;
		private final List<String> seen = new ArrayList<String>();

		public void setFirstName(final String firstName) {
			this.firstName = firstName;
		}

		@Override
		public boolean setValue(final String colName, final Object value) {
			seen.add(colName + "=" + value);
			// Takes ID itself and declines FIRSTNAME, which therefore goes to setFirstName.
			return !"FIRSTNAME".equals(colName);
		}

		@Override
		public void init(final Map<String, Object> row) {
			seen.add("map:" + row.get("firstname") + "," + row.get("id"));
		}

		@Override
		public boolean initBefore(final ResultSet rs) throws SQLException {
			seen.add("before");
			// True only for the row with ID 1. For row 2, false stops the filling, so only before
			// and after are seen.
			return rs.getInt("ID") == 1;
		}

		@Override
		public void initAfter(final ResultSet rs) throws SQLException {
			seen.add("after");
		}
	}

	/**
	 * The beantypes interfaces: initBefore can stop the filling, setValue takes each column
	 * (declined ones go to the property setter of the label's name), init(map) gets
	 * the whole row, initAfter comes last.
	 */
	@Test
	public void beanTypesSteerTheFilling() throws Exception {
		final List<Generic> beans = r.rows(con, "SELECT ID, FIRST_NAME AS FIRSTNAME FROM P ORDER BY ID",
				new BeanHandlerFactory<Generic>(Generic.class));
		// Order for row 1: initBefore, setValue for each column, init with the whole row, and
		// initAfter last.
		assertEquals(List.of("before", "ID=1", "FIRSTNAME=ann", "map:ann,1", "after"), beans.get(0).seen);
		assertEquals("ann", beans.get(0).firstName);
		assertEquals(List.of("before", "after"), beans.get(1).seen);
		// The filling stopped for row 2, so firstName was never set.
		assertNull(beans.get(1).firstName);
	}

	/**
	 * The decorator applies its command to every row with the row's number, and drops the rows
	 * the command turns into null, in lists and in row-by-row iteration.
	 */
	@Test
	public void executorDecoratorAppliesCommandToEachRow() throws Exception {
		final List<Integer> nums = new ArrayList<Integer>();
		final ExecutorHandlerFactoryDecorator<Object[]> dec = new ExecutorHandlerFactoryDecorator<Object[]>(
				new ObjectArrayHandlerFactory(), (row, num) -> {
					nums.add(num);
					return "ann".equals(row[1]) ? null : new Object[] { ((String) row[1]).toUpperCase() };
				});
		final List<Object[]> rows = r.rows(con, SEL, dec);
		assertEquals(1, rows.size());
		assertArrayEquals(new Object[] { "BOB" }, rows.get(0));
		// The command ran for both rows, numbered from 0.
		assertEquals(List.of(0, 1), nums);

		// Iteration skips ann's dropped row in the same way.
		final PagedIterator<Object[]> it = r.rowIterator(con, SEL, dec);
		assertArrayEquals(new Object[] { "BOB" }, it.next());
		assertFalse(it.hasNext());
		it.close();
	}

	/**
	 * Rejects a null age, so bob's row cannot become an Adult.
	 */
	public static class Adult {
		public void setAge(final Integer age) {
			if (age == null) {
				throw new IllegalArgumentException("no age");
			}
		}
	}

	/**
	 * A row the handler cannot turn into a bean is reported by next, not handed out as null.
	 */
	@Test
	public void rowIteratorReportsFailedRow() throws Exception {
		// The label AGE maps to setAge.
		final PagedIterator<Adult> it = r.rowIterator(con, "SELECT AGE FROM P ORDER BY ID", BeanHandlerFactory.make(Adult.class));
		assertTrue(it.next() != null);
		// hasNext is still true for bob's row. Its failure surfaces from next as a
		// RuntimeException whose cause is RecordTransformationException.
		assertTrue(it.hasNext());
		try {
			it.next();
			fail();
		} catch (final RuntimeException e) {
			assertTrue(e.getCause() instanceof RecordTransformationException);
		}
		it.close();
	}
}
