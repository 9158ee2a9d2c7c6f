package com.calneno.dbutils;

import com.calneno.dbutils.handlers.ObjectQueryTableHandlerFactory;
import com.calneno.dbutils.handlers.ResultSetHandlerFactory;
import com.calneno.dbutils.jdbc.SmartPreparedStatement;
import com.calneno.dbutils.jdbc.SmartPreparedStatementProxy;
import com.calneno.sapphire.DBAccess.DataSourceToken;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Map;

import javax.sql.DataSource;

/**
 * Base for the runners: finds a connection, prepares statements on it, and gives subclasses hooks
 * to wrap exceptions and result sets.
 */
public class JDBCRunnerBase {

	protected static final int defaultBatchSize = 1000;
	protected static final ResultSetHandlerFactory<Map<String, Object>> defRSH = new ObjectQueryTableHandlerFactory();

	/**
	 * One handler per runner instance, so each runner keeps its own default and per-thread data
	 * sources, tokens and connections.
	 */
	protected final RunnerConnectionHandler connSvc = new RunnerConnectionHandler();

	public JDBCRunnerBase() {
	}

	public JDBCRunnerBase(final DataSource ds) {
		connSvc.setDefaultDataSource(ds);
	}

	public JDBCRunnerBase(final DataSourceToken dst) {
		connSvc.setDefaultDataSourceToken(dst);
	}

	public RunnerConnectionHandler getConnectionHandler() {
		return connSvc;
	}

	public DataSource getDataSource() {
		return connSvc.getDataSource();
	}

	public DataSource getDefaultDataSource() {
		return connSvc.getDefaultDataSource();
	}

	public DataSourceToken getDataSourceToken() {
		return connSvc.getDataSourceToken();
	}

	public DataSourceToken getDefaultDataSourceToken() {
		return connSvc.getDefaultDataSourceToken();
	}

	public Connection getThreadConnection() {
		return connSvc.getThreadLocalConnection();
	}
	
	public void setDefaultDataSource(final DataSource dataSource) {
		connSvc.setDefaultDataSource(dataSource);
	}

	public void setDefaultDataSourceToken(final DataSourceToken dataSourceToken) {
		connSvc.setDefaultDataSourceToken(dataSourceToken);
	}

	public void setThreadDataSource(final DataSource dataSource) {
		connSvc.setDataSource(dataSource);
	}

	public void setThreadDataSourceToken (final DataSourceToken dataSourceToken) {
		connSvc.setDataSourceToken(dataSourceToken);
	}

	public void setThreadConnection(final Connection con) {
		connSvc.setConnection(con);
	}

	/**
	 * Connections are tried in order: the one passed in, then a managed one (thread-local or the
	 * token's thread connection), then a newly opened local one. Only the local one is handed to
	 * the statement through setCleanConnection, so only that one is closed with the statement.
	 * Passed-in and managed connections stay open.
	 */
	public SmartPreparedStatement prepareStatement(Connection con, final String sql)
			throws SQLException {

		if (con != null) { // First use the passed in connection
			return SmartPreparedStatementProxy.newInstance(con, sql);
		}

		con = _getExtManagedConnection(); // Next Use the External Connection
											// (ThreadLocal, or DST)
		if (con != null) {
			return SmartPreparedStatementProxy.newInstance(con, sql);
		}

		//No Connection at all.  Grab a Local Connection.
		try {
			con = _getConnection();
			return SmartPreparedStatementProxy.newInstance(con, sql)
					.setCleanConnection(con);
		} catch (final SQLException se) {
			// con is still null if opening the connection threw. If the connection opened but the
			// statement failed, no statement owns it, so it is closed here before rethrowing.
			if (con != null) { // unhappy to have opened connection
				DbUtils.closeQuietly(con);
			}
			throw se;
		}
	}

	public SmartPreparedStatement prepareStatement(final String sql)
			throws SQLException {
		return prepareStatement(null,sql);
	}

	/**
	 * Grab a Local Connection
	 * 
	 * @return A Connection from the DataSourceToken or the DataSource; throws if neither is set
	 * @throws SQLException
	 */
	protected Connection _getConnection() throws SQLException {
		return connSvc.getLocalConnection();
	}

	/**
	 * Get Connection From Managed Connection Only.
	 * 
	 * NO GUARANTEE THAT A CONNECTION WILL BE RETURNED
	 * 
	 * @return Connection from a ThreadLocal Instance, or the DataSourceToken's thread connection, or null
	 * @throws SQLException
	 */
	protected Connection _getExtManagedConnection() throws SQLException {
		return connSvc.getExtManagedConnection();
	}

	/**
	 * Wraps an exception in a new SQLException with information about the
	 * query being issued.
	 * 
	 * @param cause
	 *            The initial exception.
	 * @param sql
	 *            The query that was executing when the exception happened.
	 * @param params
	 *            The query's bind parameters.
	 * @return The wrapped exception.
	 */
	protected SQLException wrapException(final Exception cause,
			final String sql, final Object[] params) throws SQLException {
		// Example message: "timeout Query: select x from t where id=? Parameters: [42]". Null
		// params print as "[]". The capacity of 4000 is only the starting size, and longer
		// messages still grow.
		final StringBuilder msg = new StringBuilder(4000).append(cause.getMessage())
				.append(" Query: ").append(sql).append(" Parameters: ");
		if (params == null) {
			msg.append("[]");
		} else {
			msg.append(Arrays.asList(params));
		}
		return new SQLException(msg.toString(), cause);
	}

	/**
	 * Called after generating the ResultSet to give the Derived Class a chance
	 * to wrap it with a bespoke ResultSet implementation.
	 * 
	 * @param rs
	 * @return Wrapped Result
	 */
	protected ResultSet wrap(final ResultSet rs) {
		// Every query path passes the executed ResultSet through here before use. This default
		// returns it unchanged.
		return rs;
	}
}
