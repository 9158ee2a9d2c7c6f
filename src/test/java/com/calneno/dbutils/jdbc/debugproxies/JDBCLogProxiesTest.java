/*
 * Checks that JDBC calls made through the log proxies write readable text to standard output.
 * Before the tests run, System.out is teed into a byte buffer and the java.sql console logger is
 * set to verbose. assertLogged searches the whole buffer, so each check only needs its text to
 * appear somewhere, not in order. One test follows SQL, parameters, batches and rows through a
 * DataSourceLogProxy. The other checks the global and per-thread counts of connections opened
 * through ConnectionLogProxy and not yet closed.
 */
package com.calneno.dbutils.jdbc.debugproxies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calneno.logging.LoggerFactory;
import com.calneno.logging.LoggerFactoryConfig;
import com.calneno.proxies.ProxyHelper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import javax.sql.DataSource;

import org.apache.commons.io.output.TeeOutputStream;
import org.hsqldb.jdbc.JDBCDataSource;
import org.junit.BeforeClass;
import org.junit.Test;

public class JDBCLogProxiesTest {
	/**
	 * Shared by both tests and never cleared, so an assertion can also match output written
	 * earlier.
	 */
	private static final ByteArrayOutputStream log = new ByteArrayOutputStream();
	private static final JDBCDataSource db = new JDBCDataSource();

	/**
	 * JDBC loggers at verbose, writing to a captured System.out (console loggers take the stream
	 * and level when made, and this test class runs in its own JVM).
	 */
	@BeforeClass
	public static void captureJdbcLogging() {
		// The tee keeps console output visible while copying it into the buffer. Autoflush makes
		// each println reach the buffer at once.
		System.setOut(new PrintStream(new TeeOutputStream(System.out, log), true));
		LoggerFactory.isConfigured();
		LoggerFactoryConfig.getEntireConfig().setProperty("console.java.sql", "verbose");
		db.setUrl("jdbc:hsqldb:mem:logproxies");
		db.setUser("SA");
	}

	private static void assertLogged(final String text) {
		final String out = log.toString();
		assertTrue(text + " not in:\n" + out, out.contains(text));
	}

	/**
	 * Statements through the proxies log their SQL, parameters as literals and types, batches
	 * and the rows read.
	 */
	@Test
	public void logsSqlParametersAndRows() throws Exception {
		// Connections, statements and result sets obtained from this source come back as logging
		// proxies.
		final DataSource ds = DataSourceLogProxy.newInstance(db);
		try (Connection con = ds.getConnection()) {
			con.createStatement().execute("CREATE TABLE L (ID INT, NAME VARCHAR(9))");
			assertLogged("Statement: CREATE TABLE L (ID INT, NAME VARCHAR(9))");
			final PreparedStatement ps = con.prepareStatement("INSERT INTO L VALUES (?, ?)");
			ps.setInt(1, 7);
			ps.setString(2, "o'k");
			ps.executeUpdate();
			assertLogged("Executing Statement: INSERT INTO L VALUES (?, ?)");
			// String parameters are logged as SQL literals, with the quote doubled: o'k becomes
			// 'o''k'.
			assertLogged("Parameters: [7,'o''k']");
			assertLogged("Types: [INTEGER,VARCHAR]");
			// The log also shows the statement with its parameters inlined.
			assertLogged("|INSERT INTO L VALUES (7, 'o''k')|");
			// The log also contains an sp_prepare form whose parameter declarations map INTEGER to
			// int and VARCHAR to nvarchar(4000).
			assertLogged("exec sp_prepare @ST");
			assertLogged("N'@P1 int,@P2 nvarchar(4000)'");
			ps.setLong(1, 8);
			ps.setNull(2, Types.VARCHAR);
			ps.addBatch();
			ps.executeBatch();
			// One addBatch call gives a count of 1. The [0] index labels the first entry, setLong
			// logs as BIGINT, and setNull logs as NULL.
			assertLogged("Batch has 1 statements");
			assertLogged("Parameters[0]: 8,NULL");
			assertLogged("Types[0]: BIGINT,VARCHAR");

			final PreparedStatement q = con.prepareStatement("SELECT ID, NAME FROM L ORDER BY ID");
			// statement proxies can be kept in hash-based collections
			final Set<Statement> set = new HashSet<Statement>(Arrays.asList(con.createStatement(), q));
			assertEquals(2, set.size());
			assertTrue(set.contains(q));
			final ResultSet rs = q.executeQuery();
			// Reading by index and by label both feed the row logging.
			while (rs.next()) {
				rs.getInt(1);
				rs.getString("NAME");
			}
			rs.close();
			assertLogged("Header: [ID, NAME]");
			assertLogged("[1] Result: 7,o'k");
			// A null column value is logged as (null) here, while a null parameter is logged as
			// NULL.
			assertLogged("[2] Result: 8,(null)");
			assertLogged("Read 2 rows before close");
		}
	}

	/**
	 * Tracking counts the connections opened through the proxy and not yet closed, for all
	 * threads and for the current thread.
	 */
	@Test
	public void tracksUnclosedConnections() throws Exception {
		ConnectionLogProxy.setTrackingConnections(true);
		ConnectionLogProxy.setTrackingThreadConnections(true);
		// The global count is measured against this baseline rather than zero.
		final int before = ConnectionLogProxy.openConnections();
		final Connection a = ConnectionLogProxy.newInstance(db.getConnection());
		// wrapIfEnabled wraps here as well, since both connections are counted.
		final Connection b = ConnectionLogProxy.wrapIfEnabled(db.getConnection());
		assertEquals(before + 2, ConnectionLogProxy.openConnections());
		assertEquals(2, ConnectionLogProxy.openThreadConnections());
		a.close();
		assertEquals(before + 1, ConnectionLogProxy.openConnections());
		// The map holds b's underlying connection, reached through the proxy's invocation handler.
		assertTrue(ConnectionLogProxy.getOpenConnectionsMap().containsValue(ProxyHelper.extractInvocationHandler(b, ConnectionLogProxy.class).getConnection()));
		// Another thread sees zero, so thread counts are kept separately for each thread.
		assertEquals(Integer.valueOf(0), CompletableFuture.supplyAsync(ConnectionLogProxy::openThreadConnections).get());
		// The reset clears this thread's count without closing b. The global count keeps b until
		// b.close.
		ConnectionLogProxy.resetThreadConnections();
		assertEquals(0, ConnectionLogProxy.openThreadConnections());
		b.close();
		assertEquals(before, ConnectionLogProxy.openConnections());
	}
}
