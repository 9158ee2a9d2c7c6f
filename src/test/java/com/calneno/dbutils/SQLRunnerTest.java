/*
 * Drives SQLRunner's verbs against in-memory HSQLDB databases, first on a connection the caller
 * owns and then on connections the runner opens from a DataSource or a DataSourceToken.
 * ConnectionLogProxy counts open connections, so the second test can check that each verb closes
 * what it opened. Iterators and result sets handed back keep their connection until they are
 * closed. Row maps are keyed by column label, and failed statements report their query and
 * parameters.
 */
package com.calneno.dbutils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.calneno.dbutils.handlers.ObjectArrayHandlerFactory;
import com.calneno.dbutils.jdbc.SelfCleaningResultSet;
import com.calneno.dbutils.jdbc.debugproxies.ConnectionLogProxy;
import com.calneno.dbutils.jdbc.debugproxies.DataSourceLogProxy;
import com.calneno.dbutils.results.PagedIterator;
import com.calneno.sapphire.DBAccess.DataSourceToken;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.hsqldb.jdbc.JDBCDataSource;
import org.junit.Test;

public class SQLRunnerTest {

	/**
	 * A separate named in-memory database for each use, so each one's CREATE TABLE starts on an
	 * empty schema.
	 */
	private static JDBCDataSource db(final String name) {
		final JDBCDataSource ds = new JDBCDataSource();
		ds.setUrl("jdbc:hsqldb:mem:" + name);
		ds.setUser("SA");
		return ds;
	}

	/**
	 * Collects the "id" value of each row, then closes the iterator, which releases the connection
	 * the runner opened for it.
	 */
	private static List<Object> ids(final PagedIterator<Map<String, Object>> it) throws SQLException {
		final List<Object> ret = new ArrayList<Object>();
		for (final Map<String, Object> row : it) {
			ret.add(row.get("id"));
		}
		it.close();
		return ret;
	}

	/**
	 * Every verb on the caller's connection, which stays open; column labels name the row keys.
	 */
	@Test
	public void verbsOnCallersConnection() throws Exception {
		final SQLRunner r = new SQLRunner();
		try (Connection con = db("runnerCon").getConnection()) {
			assertFalse(r.execute(con, "CREATE TABLE T (ID INT PRIMARY KEY, NAME VARCHAR(20))"));
			// sent two rows at a time, the last one alone
			assertArrayEquals(new int[] { 1, 1, 1 }, r.batch(con, "INSERT INTO T VALUES (?, ?)", 2,
					new Object[][] { { 1, "a" }, { 2, "b" }, { 3, "c" } }));
			assertEquals(1, r.update(con, "UPDATE T SET NAME = ? WHERE ID = ?", "bb", 2));
			final List<Map<String, Object>> rows = r.rows(con, "SELECT ID, NAME AS N FROM T ORDER BY ID");
			assertEquals(3, rows.size());
			// The alias N names the key, and it is found in lower case as "n".
			assertEquals("bb", rows.get(1).get("n"));
			assertEquals("c", r.firstRow(con, "SELECT NAME FROM T WHERE ID = ?", 3).get("NAME"));
			// Parameter 1 selects the ids above 1, and a page size of 1 still yields both of them.
			assertEquals(List.of(2, 3), ids(r.pagedRows(con, "SELECT ID FROM T WHERE ID > ? ORDER BY ID", 1, 1)));
			assertEquals(List.of(1, 2, 3), ids(r.rowIterator(con, "SELECT ID FROM T ORDER BY ID")));
			final SelfCleaningResultSet rs = r.query(con, "SELECT NAME FROM T WHERE ID = ?", 1);
			assertTrue(rs.next());
			assertEquals("a", rs.getString(1));
			final Statement st = rs.getStatement();
			rs.close();
			// Closing the result set also closes its statement, but not the caller's connection.
			assertTrue(st.isClosed());
			assertFalse(con.isClosed());
			try {
				r.update(con, "UPDATE NOPE SET X = ?", 5);
				fail();
			} catch (final SQLException e) {
				// The runner's SQLException message carries the failed query and its parameter
				// list.
				assertTrue(e.getMessage(), e.getMessage().contains("Query: UPDATE NOPE SET X = ? Parameters: [5]"));
			}
		}
	}

	/**
	 * The same verbs with the runner's own DataSource and then its DataSourceToken: each
	 * connection the runner opens is closed when the verb (or the iterator or result set it
	 * returned) is done.
	 */
	@Test
	public void verbsOnOwnConnectionsCloseThem() throws Exception {
		// Tracking is switched on before either runner opens a connection.
		ConnectionLogProxy.setTrackingConnections(true);
		final DataSourceToken dst = new DataSourceToken();
		dst.setDs(DataSourceLogProxy.newInstance(db("runnerDst")));
		// Both runners run the same steps on their own databases: one from a plain DataSource and
		// one from the token.
		for (final SQLRunner r : new SQLRunner[] { new SQLRunner(db("runnerDs")), new SQLRunner(dst) }) {
			r.execute("CREATE TABLE T (ID INT PRIMARY KEY, NAME VARCHAR(20))");
			// Without a batch size, both rows go in one batch.
			assertArrayEquals(new int[] { 1, 1 }, r.batch("INSERT INTO T VALUES (?, ?)",
					new Object[][] { { 1, "a" }, { 2, "b" } }));
			// Appends "x" to every name, so the update count is 2.
			assertEquals(2, r.update("UPDATE T SET NAME = NAME || ?", "x"));
			assertEquals("ax", r.rows("SELECT NAME FROM T ORDER BY ID").get(0).get("name"));
			assertArrayEquals(new Object[] { 2, "bx" },
					r.firstRow("SELECT * FROM T WHERE ID = ?", 2, new ObjectArrayHandlerFactory()));
			// Every verb so far has closed the connection it opened.
			assertEquals(0, ConnectionLogProxy.openConnections());

			final PagedIterator<Map<String, Object>> paged = r.pagedRows("SELECT ID FROM T ORDER BY ID");
			final PagedIterator<Map<String, Object>> rowIt = r.rowIterator("SELECT ID FROM T ORDER BY ID");
			final SelfCleaningResultSet rs = r.query("SELECT ID FROM T");
			// Each of the three returned objects holds its own open connection.
			assertEquals(3, ConnectionLogProxy.openConnections());
			// ids closes each iterator and rs.close the result set, after which no connection is
			// left open.
			assertEquals(List.of(1, 2), ids(paged));
			assertEquals(List.of(1, 2), ids(rowIt));
			rs.close();
			assertEquals(0, ConnectionLogProxy.openConnections());
		}
	}
}
