/*
 * Exercises two JDBC wrappers over an in-memory HSQLDB connection. SmartPreparedStatementProxy
 * sets parameters from a plain argument list according to each value's Java kind, counts queued
 * batch rows, and closes the connection registered through setCleanConnection when the statement
 * closes. SelfCleaningResultSetProxy cascades its close to the statement and connection registered
 * through setCleanUp.
 */
package com.calneno.dbutils.jdbc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.hsqldb.jdbc.JDBCDataSource;
import org.junit.Test;

public class JdbcWrappersTest {

	private static Connection connect() throws Exception {
		final JDBCDataSource ds = new JDBCDataSource();
		ds.setUrl("jdbc:hsqldb:mem:wrappers");
		ds.setUser("SA");
		return ds.getConnection();
	}

	/**
	 * Parameters filled by kind (bytes, file, null), batches counted, and the cleanup connection
	 * closed with the statement.
	 */
	@Test
	public void smartPreparedStatementFillsBatchesAndCleansUp() throws Exception {
		final File file = File.createTempFile("smart", ".bin");
		file.deleteOnExit();
		Files.write(file.toPath(), "from file".getBytes(StandardCharsets.UTF_8));
		final Connection con = connect();
		con.createStatement().execute("CREATE TABLE B (ID INT, DATA BLOB, NOTE VARCHAR(9))");
		final String sql = "INSERT INTO B VALUES (?, ?, ?)";
		// setCleanConnection returns the wrapper, so it can be built and configured in one
		// expression.
		final SmartPreparedStatement st = SmartPreparedStatementProxy.newInstance(con, sql).setCleanConnection(con);
		assertEquals(sql, st.getSql());
		// The byte array fills the BLOB directly, and the call returns an update count of 1.
		assertEquals(1, st.executeUpdateWithParameters(1, new byte[] { 7, 8 }, "x"));
		// A File argument is stored as the file's contents, as the read below confirms. A null
		// argument stores SQL NULL.
		st.addParametersToBatch(2, file, null);
		st.addParametersToBatch(3, null, "z");
		// Only the two queued rows count, not the one already executed.
		assertEquals(2, st.getNumBatchStatements());
		assertArrayEquals(new int[] { 1, 1 }, st.executeBatch());
		// Executing the batch resets the counter to zero.
		assertEquals(0, st.getNumBatchStatements());

		final ResultSet rs = st.getConnection().createStatement()
				.executeQuery("SELECT DATA, NOTE FROM B ORDER BY ID");
		assertTrue(rs.next());
		assertArrayEquals(new byte[] { 7, 8 }, rs.getBytes(1));
		assertTrue(rs.next());
		assertEquals("from file", new String(rs.getBytes(1), StandardCharsets.UTF_8));
		assertNull(rs.getString(2));
		rs.close();
		st.close();
		// Closing the statement also closed the connection registered on it.
		assertTrue(con.isClosed());
	}

	/**
	 * Closing the result set closes its statement and connection; a second, different cleanup
	 * statement is refused.
	 */
	@Test
	public void selfCleaningResultSetClosesStatementAndConnection() throws Exception {
		final Connection con = connect();
		final Statement st = con.createStatement();
		final SelfCleaningResultSet rs = SelfCleaningResultSetProxy
				.newInstance(st.executeQuery("SELECT 1 FROM (VALUES(0))")).setCleanUp(st).setCleanUp(con);
		// getStatement returns the registered statement object itself.
		assertTrue(rs.getStatement() == st);
		try {
			// Registering a second, different statement throws IllegalAccessError.
			rs.setCleanUp(con.createStatement());
			fail();
		} catch (final IllegalAccessError e) {
			// expected
		}
		assertTrue(rs.next());
		assertEquals(1, rs.getInt(1));
		// The statement stays open until the result set is closed.
		assertFalse(st.isClosed());
		rs.close();
		assertTrue(st.isClosed());
		assertTrue(con.isClosed());
	}
}
