package com.calneno.dbutils;

import com.calneno.logging.Logger;
import com.calneno.logging.LoggerFactory;

import java.io.Closeable;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;

/**
 * Null-safe closing of JDBC resources and streams. The close methods pass on the driver's
 * SQLException; the closeQuietly methods log it at debug level and carry on.
 */
public final class DbUtils {

	private static final Logger logger = LoggerFactory.getLoggerFromCaller();

	private DbUtils() {
	}

	/**
	 * Closes the connection unless it is null.
	 */
	public static void close(final Connection con) throws SQLException {
		if (con != null) {
			con.close();
		}
	}

	/**
	 * Closes the statement unless it is null.
	 */
	public static void close(final Statement st) throws SQLException {
		if (st != null) {
			st.close();
		}
	}

	/**
	 * Closes the result set unless it is null.
	 */
	public static void close(final ResultSet rs) throws SQLException {
		if (rs != null) {
			rs.close();
		}
	}

	public static void closeQuietly(final Connection con) {
		try {
			close(con);
		} catch (final SQLException e) {
			logger.debug(e, "closeQuietly(Connection)");
		}
	}

	public static void closeQuietly(final Statement st) {
		try {
			close(st);
		} catch (final SQLException e) {
			logger.debug(e, "closeQuietly(Statement)");
		}
	}

	public static void closeQuietly(final ResultSet rs) {
		try {
			close(rs);
		} catch (final SQLException e) {
			logger.debug(e, "closeQuietly(ResultSet)");
		}
	}

	/**
	 * Closes a stream or reader unless it is null, ignoring any IOException.
	 */
	public static void closeQuietly(final Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (final IOException e) {
			logger.debug(e, "closeQuietly(Closeable)");
		}
	}

	/**
	 * Releases the objects a statement fill handed back for cleanup once the statement has run:
	 * each AutoCloseable among them (streams opened for binary parameters) is closed quietly.
	 * Null and other entries are skipped.
	 */
	public static void cleanupParams(final List<?> cleanup) {
		if (cleanup == null) {
			return;
		}
		for (final Object o : cleanup) {
			if (o instanceof AutoCloseable) {
				try {
					((AutoCloseable) o).close();
				} catch (final Exception e) {
					logger.debugFmt(e, "cleanupParams could not close {0,classname}", o);
				}
			}
		}
	}

	public static void cleanupParams(final Object[] cleanup) {
		if (cleanup != null) {
			cleanupParams(Arrays.asList(cleanup));
		}
	}
}
