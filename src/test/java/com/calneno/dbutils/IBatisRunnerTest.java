/*
 * Runs IBatisRunner's verbs over the statements in PeopleMapper.xml on in-memory HSQLDB databases.
 * ConnectionLogProxy tracks open connections, which lets the tests check that the runner closes
 * each connection it opens itself, including when a type handler refuses a parameter, and leaves a
 * caller's connection open. The two tests use differently named databases, so each creates its own
 * table.
 */
package com.calneno.dbutils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.calneno.dbutils.handlers.StringArrayHandlerFactory;
import com.calneno.dbutils.jdbc.SelfCleaningResultSet;
import com.calneno.dbutils.jdbc.debugproxies.ConnectionLogProxy;
import com.calneno.dbutils.results.PagedIterator;
import com.calneno.dbutils.testhelpers.IBatisManager;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.type.TypeException;
import org.hsqldb.jdbc.JDBCDataSource;
import org.junit.Test;

public class IBatisRunnerTest {

	/**
	 * Collects the "name" value of each row, then closes the iterator.
	 */
	private static List<Object> names(final PagedIterator<Map<String, Object>> it) throws Exception {
		final List<Object> ret = new ArrayList<Object>();
		for (final Map<String, Object> row : it) {
			ret.add(row.get("name"));
		}
		it.close();
		return ret;
	}

	/**
	 * The runner's verbs over a mapper (with a sql fragment) loaded by IBatisManager, on its own
	 * DataSource, closing every connection it opens; then a batch session on the caller's
	 * connection, which stays open.
	 */
	@Test
	public void verbsAndBatchSessionOverMapper() throws Exception {
		final Configuration conf = IBatisManager.loadConfigFromResource(IBatisRunnerTest.class, "PeopleMapper.xml");
		final JDBCDataSource ds = new JDBCDataSource();
		ds.setUrl("jdbc:hsqldb:mem:ibatis");
		ds.setUser("SA");
		// Tracking is switched on before the runner opens any connection, so openConnections
		// counts them.
		ConnectionLogProxy.setTrackingConnections(true);
		final IBatisRunner r = new IBatisRunner(conf, ds);

		// Creating the table yields no result set, so execute returns false.
		assertFalse(r.execute("people.create"));
		// With batch size 2, the three inserts go as two and then one, each counting one row.
		assertArrayEquals(new int[] { 1, 1, 1 }, r.batch("people.insert", 2, List.of(Map.of("id", 1, "name", "ann"),
				Map.of("id", 2, "name", "bob"), Map.of("id", 3, "name", "cy"))));
		assertEquals(1, r.update("people.rename", Map.of("id", 2, "name", "bo")));
		// people.from yields rows from the given id up: id 2 gives bo and cy. A page size of 1
		// still reaches both.
		assertEquals(List.of("bo", "cy"), names(r.pagedRows("people.from", Map.of("id", 2), 1)));
		assertEquals(List.of("ann", "bo", "cy"), names(r.rowIterator("people.from", Map.of("id", 0))));
		// Row keys match case-insensitively, so "NAME" finds the value as "name" does.
		assertEquals("cy", r.rows("people.from", Map.of("id", 3)).get(0).get("NAME"));
		// suppParams fill the marks of sqlPrepend, then those of sqlAppend after the mapped ones
		assertArrayEquals(new String[] { "t-bo" }, r.firstRow("people.from", new StringArrayHandlerFactory(),
				Map.of("id", 2), "SELECT CAST(? AS VARCHAR(5)) || X.NAME FROM (", ") X WHERE X.ID < ?",
				new Object[] { "t-", 3 }));
		// The result set keeps its connection open until it is closed: one open before close, none
		// after.
		final SelfCleaningResultSet rs = r.query("people.from", Map.of("id", 3));
		assertTrue(rs.next());
		assertEquals(1, ConnectionLogProxy.openConnections());
		rs.close();
		assertEquals(0, ConnectionLogProxy.openConnections());

		try (Connection con = ds.getConnection()) {
			final IBatisBatchSession session = r.startBatchSession(con);
			// Each addStatement returns a future that holds the update count after execute: 1 for
			// the insert, 0 for renaming the absent id 9.
			final IBatisBatchSession.QueryFuture a = session.addStatement("people.insert", Map.of("id", 4, "name", "di"));
			final IBatisBatchSession.QueryFuture b = session.addStatement("people.rename", Map.of("id", 9, "name", "no"));
			session.addStatement("people.insert", Map.of("id", 5, "name", "ed"));
			session.execute();
			session.close();
			assertEquals(Integer.valueOf(1), a.getResult());
			assertEquals(Integer.valueOf(0), b.getResult());
			// The batch's inserts are visible on the same connection, and the runner leaves that
			// connection open.
			assertEquals(List.of("di", "ed"), names(r.pagedRows(con, "people.from", Map.of("id", 4))));
			assertFalse(con.isClosed());
		}
	}

	/**
	 * A value that a type handler refuses: the runner closes the statement and the connection it
	 * opened for it.
	 */
	@Test
	public void refusedParameterClosesOwnConnection() throws Exception {
		final JDBCDataSource ds = new JDBCDataSource();
		ds.setUrl("jdbc:hsqldb:mem:refused");
		ds.setUser("SA");
		ConnectionLogProxy.setTrackingConnections(true);
		// Uses a fresh database name, so people.create does not clash with the other test's table.
		final IBatisRunner r = new IBatisRunner(IBatisManager.loadConfigFromResource(IBatisRunnerTest.class, "PeopleMapper.xml"), ds);
		r.execute("people.create");
		try {
			// "flag" takes only Y or N, so the handler throws TypeException. No connection is left
			// open afterwards.
			r.update("people.flag", Map.of("id", 1, "flag", "maybe"));
			fail("maybe is neither Y nor N");
		} catch (final TypeException e) {
			assertEquals(0, ConnectionLogProxy.openConnections());
		}
	}
}
