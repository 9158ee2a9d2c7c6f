package com.calneno.dbutils;

import com.calneno.dbutils.jdbc.debugproxies.ConnectionLogProxy;
import com.calneno.logging.Logger;
import com.calneno.logging.LoggerFactory;
import com.calneno.sapphire.DBAccess.DataSourceToken;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

/**
 * Holds the default and thread-bound DataSource, DataSourceToken and
 * Connection used by the runners to obtain connections.
 */
public class RunnerConnectionHandler {

	private final static Logger logger = LoggerFactory.getLoggerFromCaller();

	/**
	 * The defaults apply to every thread. The ThreadLocal holders below override them for the
	 * current thread only.
	 */
	protected DataSource defaultDs = null;
	protected DataSourceToken defaultDst = null;
	protected final ThreadLocal<DataSource> dsHldr = new ThreadLocal<DataSource>();
	protected final ThreadLocal<DataSourceToken> dstHldr = new ThreadLocal<DataSourceToken>();
	protected final ThreadLocal<Connection> connHldr = new ThreadLocal<Connection>();

	protected RunnerConnectionHandler() {
	}

	/**
	 * Get the DataSource associated with this thread.
	 * If none is set, falls back to the DataSourceToken's DataSource, then the default DataSource.
	 */
	public DataSource getDataSource() {
		// Order of precedence: this thread's DataSource, then the token's DataSource, then the
		// default DataSource. A default token therefore outranks a default DataSource unless a
		// thread DataSource is set.
		DataSource ds = dsHldr.get();
		if (ds != null) {
			return ds;
		}

		final DataSourceToken dst = getDataSourceToken();
		if (dst != null) {
			return dst.getDs();
		}
		return defaultDs;
	}

	/**
	 * Get the DST associated with this thread/object
	 * 
	 */
	public DataSourceToken getDataSourceToken() {
		final DataSourceToken dst = dstHldr.get();
		if (dst != null) {
			return dst;
		}
		return defaultDst;
	}

	/**
	 * Get a Connection associated with the DST or a thread local connection
	 * This connection WILL NOT BE AN AUTOMATICALLY GENERATED ONE
	 * @return Connection, or Null if none can be found.
	 * @throws SQLException
	 */
	public Connection getExtManagedConnection() throws SQLException {

		Connection con = connHldr.get();
		// A closed thread-local connection is skipped but not cleared, and the token's connection
		// is tried next.
		if (con != null && !con.isClosed()) {
			logger.debug("Using LocalThread Connection");
			return con;
		}

		final DataSourceToken dst = getDataSourceToken();
		if (dst != null) {
			con = dst.getThreadConnection();
		}

		// With no token set, con may still hold the closed thread-local connection. This check
		// rejects it, and null is returned.
		if (con != null && !con.isClosed()) {
			logger.debug("Using DST's ThreadConnection");
			return con;
		}
		return null;
	}

	/**
	 * Create a connection from the DataSourceToken or DataSource
	 * This connection MUST be closed by the caller
	 * @return An automatically generated connection
	 * @throws SQLException
	 */
	public Connection getLocalConnection() throws SQLException {

		// The token is tried first, so a thread DataSource set through setDataSource is ignored
		// here whenever any token, thread or default, is present. Only the DataSource branch goes
		// through ConnectionLogProxy.
		final DataSourceToken dst = getDataSourceToken();
		if (dst != null) {
			logger.debug("Using DST getConnection");
			return dst.getConnection();
		}

		final DataSource ds = getDataSource();
		if(ds != null){
			logger.debug("Using DataSource getConnection");
			return ConnectionLogProxy.wrapIfEnabled(ds.getConnection());
		}

		throw new SQLException(
				"JDBCRunner requires a DataSource or DataSourceToken to be invoked in this way, or a Connection should be passed in");
	}

	public Connection getThreadLocalConnection() {
		return connHldr.get();
	}

	/**
	 * Return the default data source to be used by the JDBCRunner.
	 * @return The current {@code DataSource} of the JDBCRunner.
	 */
	public DataSource getDefaultDataSource() {
		return defaultDs;
	}

	/**
	 * Set the {@code DataSource} for the JDBCRunner.
	 * @param dataSource Used by the JDBCRunner
	 */
	public void setDefaultDataSource(final DataSource dataSource) {
		defaultDs = dataSource;
	}

	/**
	 * Return the default DataSourceToken to be used by the JDBCRunner.
	 * @return The current {@code DataSourceToken} of the JDBCRunner.
	 */
	public DataSourceToken getDefaultDataSourceToken() {
		return defaultDst;
	}

	/**
	 * Set the {@code DataSourceToken} for the JDBCRunner.
	 * @param dataSourceToken Used by the JDBCRunner
	 */
	public void setDefaultDataSourceToken(final DataSourceToken dataSourceToken){
		defaultDst = dataSourceToken;
	}

	/**
	 * Set the {@code DataSource} that this Thread should use in any connections
	 * @param dataSource Used by the JDBCRunner
	 */
	public void setDataSource(final DataSource dataSource) {
		// Null removes the entry instead of storing null, so the getters fall back to the token
		// and default values.
		if (dataSource != null) {
			dsHldr.set(dataSource);
		} else {
			dsHldr.remove();
		}
	}

	/**
	 * Null clears this thread's connection. The handler never closes a stored connection; it only
	 * hands it out while it is open.
	 */
	public void setConnection(final Connection con) {
		if (con != null) {
			connHldr.set(con);
		} else {
			connHldr.remove();
		}
	}

	/**
	 * Set the {@code DataSourceToken} that this Thread should use in any connections
	 * @param dataSourceToken Used by the JDBCRunner
	 */
	public void setDataSourceToken(final DataSourceToken dataSourceToken) {
		if (dataSourceToken != null) {
			dstHldr.set(dataSourceToken);
		} else {
			dstHldr.remove();
		}
	}

}
