/*
 * Runs parameterized SQL through JDBC and returns handler-built rows, lists, lazy iterators, raw
 * result sets, update counts or execute flags. Each operation comes in two forms. One takes a
 * Connection, SQL text and a cleanConn flag, and builds its statement with the inherited
 * prepareStatement. The other takes a caller's PreparedStatement, only fills and runs it, and
 * never closes it. Every executed result set passes through the inherited wrap hook, and failures
 * are rethrown through wrapException so the message carries the query and its parameters.
 */
package com.calneno.dbutils;

import com.calneno.dbutils.handlers.RecordTransformationException;
import com.calneno.dbutils.handlers.ResultSetHandlerFactory;
import com.calneno.dbutils.jdbc.SelfCleaningResultSet;
import com.calneno.dbutils.jdbc.SelfCleaningResultSetProxy;
import com.calneno.dbutils.jdbc.SmartPreparedStatement;
import com.calneno.dbutils.jdbc.SmartPreparedStatementProxy;
import com.calneno.dbutils.results.PagedResultSetIterator;
import com.calneno.dbutils.results.PagedResultSetRowIterator;
import com.calneno.logging.Logger;
import com.calneno.logging.LoggerFactory;
import com.calneno.sapphire.DBAccess.DataSourceToken;
import com.calneno.sapphire.util.StringUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import javax.sql.DataSource;

public class SQLRunnerBase extends JDBCRunnerBase {

	private final static Logger logger = LoggerFactory.getLoggerFromCaller();

	protected SQLRunnerBase() {
		super();
	}

	protected SQLRunnerBase(final DataSource ds) {
		super(ds);
	}

	protected SQLRunnerBase(final DataSourceToken dst) {
		super(dst);
	}

	/**
	 * Returns an iterator with a page size of 1. The cleanConn flag only covers the conn argument.
	 * When conn is null, prepareStatement uses the thread or token connection, or opens a local
	 * one and ties it to the statement through setCleanConnection.
	 */
	protected <T> PagedResultSetRowIterator<T> _rowIterator(
			final Connection conn, final String sql, final Object[] params,
			final ResultSetHandlerFactory<T> rsh, final boolean cleanConn)
			throws SQLException {

		SmartPreparedStatement stmt = null;
		ResultSet rs = null;

		// Checked before any statement is prepared, so this error leaves nothing open.
		if (rsh == null) {
			throw new SQLException("ResultSetSingleRowHandler cannot be null");
		}

		try {
			stmt = prepareStatement(conn, sql).fillStatement(params);

			rs = wrap(stmt.executeQuery());
		} catch (final SQLException e) {
			// On failure nothing has been handed to an iterator yet, so this method closes what it
			// opened, plus conn when the caller gave up ownership through cleanConn.
			DbUtils.close(rs);
			DbUtils.close(stmt);
			if (cleanConn) {
				DbUtils.close(conn);
			}
			throw wrapException(e, sql, params);
		}
		logger.debugFmt("query() succeeded on SQL {0} for parameters {1}", sql,
				params);

		// Case where Row is selected are never gonna do multi-row things
		final PagedResultSetRowIterator<T> ret;
		// The statement goes to the iterator through setCleanUp, so on success it stays open while
		// the caller iterates. An SQLException from startSession lands in the catch below.
		try {
			ret = new PagedResultSetRowIterator<T>(
					rs, rsh.startSession(rs), 1).setCleanUp(stmt);
		} catch (final SQLException e) {
			DbUtils.close(rs);
			DbUtils.close(stmt);
			if (cleanConn) {
				DbUtils.close(conn);
			}
			throw e;
		}

		// With a null conn there is no caller connection to hand over.
		if (conn != null) {
			ret.setCleanUp(cleanConn ? conn : null);
		}
		return ret;
	}

	/**
	 * Caller-owned statement variant: on failure only the result set is closed, and the statement
	 * is never closed or attached to the returned iterator.
	 */
	protected <T> PagedResultSetRowIterator<T> _rowIterator(
			final PreparedStatement stmt, final Object[] params,
			final ResultSetHandlerFactory<T> rsh) throws SQLException {

		ResultSet rs = null;
		Object[] cleanup = null;

		if (rsh == null) {
			throw new SQLException("ResultSetSingleRowHandler cannot be null");
		}

		try {
			cleanup = SmartPreparedStatementProxy.fillStatement(stmt, params);
			rs = wrap(stmt.executeQuery());
		} catch (final SQLException e) {
			DbUtils.close(rs);
			// The label is "PST:" plus the SQL when the statement is a SmartPreparedStatement that
			// reports its SQL, otherwise "given pst". For example, SQL "select 1" with params {5}
			// gives a message ending "Query: PST:select 1 Parameters: [5]".
			final String sql = stmt instanceof SmartPreparedStatement ? ((SmartPreparedStatement) stmt)
					.getSql() : null;
			throw wrapException(e, sql == null ? "given pst" : ("PST:" + sql),
					params);
		} finally {
			// Runs after success or failure and releases whatever fillStatement returned; cleanup
			// is still null if fillStatement threw.
			DbUtils.cleanupParams(cleanup);
		}
		logger.debugFmt("query() succeeded on PST for parameters {0}", params);

		// Case where Row is selected are never gonna do multi-row things
		return new PagedResultSetRowIterator<T>(rs, rsh.startSession(rs), 1);
	}

	/**
	 * Works like _rowIterator but pages batchSize rows at a time, and requests that same fetch
	 * size on both the statement and the result set.
	 */
	protected <T> PagedResultSetIterator<T> _pagedRows(
			final Connection conn, final String sql, final Object[] params,
			final ResultSetHandlerFactory<T> rsh, final int batchSize,
			final boolean cleanConn) throws SQLException {

		SmartPreparedStatement stmt = null;
		ResultSet rs = null;
		Object[] cleanup = null;

		if (rsh == null) {
			throw new SQLException("ResultSetHandler cannot be null");
		}

		try {
			stmt = prepareStatement(conn,sql).fillStatement(params);

			// A fetch size is only a hint to the driver, so a failure is logged at info level and
			// the query still runs.
			try {
				stmt.setFetchSize(batchSize);
			} catch (final SQLException e) {
				logger
						.info(e,
								"statement setFetchSize() failed but continuing anyway ");
			} /*
			 * if this fails, it's a hint, cursor forward only anyway, so
			 * continue
			 */
			rs = wrap(stmt.executeQuery());
			// A null result set becomes an SQLException, so it gets the same cleanup and wrapping
			// as the other failures in this block.
			if (rs == null) {
				throw new SQLException(
						"Could not execute query - returned null");
			}

		} catch (final SQLException e) {
			DbUtils.close(rs);
			DbUtils.close(stmt);
			if (cleanConn) {
				DbUtils.close(conn);
			}
			throw wrapException(e, sql, params);
		} finally {
			DbUtils.cleanupParams(cleanup);
		}

		// The guard skips building the parameter string when debug logging is off; null params
		// print as "[]".
		if (logger.isDebugEnabled()) {
			logger.debugFmt("query() succeeded on SQL {0} for parameters {1}",
					sql, params == null ? "[]" : StringUtils.toString(params));
		}

		try {
			rs.setFetchSize(batchSize);
		} catch (final SQLException e) {
			logger.info(e,
					"resultset setFetchSize() failed but continuing anyway ");
		}
		final PagedResultSetIterator<T> ret;
		try {
			// The statement, and the passed connection when cleanConn is true, are registered with
			// the iterator, which holds them after this method returns.
			ret = new PagedResultSetIterator<T>(rs,
					rsh.startSession(rs), batchSize).setCleanUp(stmt).setCleanUp(
					cleanConn ? conn : null);
		} catch (final SQLException e) {
			DbUtils.close(rs);
			DbUtils.close(stmt);
			if (cleanConn) {
				DbUtils.close(conn);
			}
			throw e;
		}

		if (conn != null) {
			ret.setCleanUp(cleanConn ? conn : null);
		}

		return ret;
	}

	/**
	 * Caller-owned statement variant of _pagedRows: on failure it closes only the result set, and
	 * it never closes the statement.
	 */
	protected <T> PagedResultSetIterator<T> _pagedRows(
			final PreparedStatement stmt, final Object[] params,
			final ResultSetHandlerFactory<T> rsh, final int batchSize)
			throws SQLException {

		ResultSet rs = null;
		Object[] cleanup = null;

		if (rsh == null) {
			throw new SQLException("ResultSetHandler cannot be null");
		}

		try {
			cleanup = SmartPreparedStatementProxy.fillStatement(stmt, params);

			try {
				stmt.setFetchSize(batchSize);
			} catch (final SQLException e) {
				logger
						.info(e,
								"statement setFetchSize() failed but continuing anyway ");
			} /*
			 * if this fails, it's a hint, cursor forward only anyway, so
			 * continue
			 */
			rs = wrap(stmt.executeQuery());
		} catch (final SQLException e) {
			DbUtils.close(rs);
			final String sql = stmt instanceof SmartPreparedStatement ? ((SmartPreparedStatement) stmt)
					.getSql() : null;
			throw wrapException(e, sql == null ? "given pst" : ("PST:" + sql),
					params);
		} finally {
			DbUtils.cleanupParams(cleanup);
		}
		logger.debugFmt("query() succeeded on PST for parameters {0}", params);

		try {
			rs.setFetchSize(batchSize);
		} catch (final SQLException e) {
			logger.info(e,
					"resultset setFetchSize() failed but continuing anyway ");
		}
		return new PagedResultSetIterator<T>(rs, rsh.startSession(rs), batchSize);
	}

	/**
	 * Returns the first row from the handler session. getRow computes the return value before the
	 * finally block closes the result set, the statement and, if cleanConn is true, the
	 * connection.
	 */
	protected <T> T _firstRow(final Connection conn, final String sql,
			final Object[] params, final ResultSetHandlerFactory<T> rsh,
			final boolean cleanConn) throws SQLException {

		SmartPreparedStatement stmt = null;
		ResultSet rs = null;

		if (rsh == null) {
			throw new SQLException("ResultSetSingleRowHandler cannot be null");
		}

		try {
			stmt = prepareStatement(conn,sql).fillStatement(params);

			rs = wrap(stmt.executeQuery());
			return rsh.startSession(rs).getRow();
		} catch (final RecordTransformationException e) {
			// Transformation failures from the handler get the same SQL-and-parameters message as
			// driver errors.
			throw wrapException(e, sql, params);
		} catch (final SQLException e) {
			throw wrapException(e, sql, params);
		} finally {
			DbUtils.close(rs);
			DbUtils.close(stmt);
			if (cleanConn) {
				DbUtils.close(conn);
			}
		}
	}

	/**
	 * The caller's statement stays open; only the result set and the fill cleanup are released.
	 */
	protected <T> T _firstRow(final PreparedStatement stmt,
			final Object[] params, final ResultSetHandlerFactory<T> rsh)
			throws SQLException {

		ResultSet rs = null;
		Object[] cleanup = null;

		if (rsh == null) {
			throw new SQLException("ResultSetSingleRowHandler cannot be null");
		}

		try {

			cleanup = SmartPreparedStatementProxy.fillStatement(stmt, params);

			rs = wrap(stmt.executeQuery());
			return rsh.startSession(rs).getRow();
		} catch (final RecordTransformationException e) {
			final String sql = stmt instanceof SmartPreparedStatement ? ((SmartPreparedStatement) stmt)
					.getSql() : null;
			throw wrapException(e, sql == null ? "given pst" : ("PST:" + sql),
					params);
		} catch (final SQLException e) {
			final String sql = stmt instanceof SmartPreparedStatement ? ((SmartPreparedStatement) stmt)
					.getSql() : null;
			throw wrapException(e, sql == null ? "given pst" : ("PST:" + sql),
					params);
		} finally {
			DbUtils.close(rs);
			DbUtils.cleanupParams(cleanup);
		}
	}

	/**
	 * Builds the whole list while the result set is open. The result set, the statement and, if
	 * cleanConn is true, the connection are closed before the caller receives the list.
	 */
	protected <T> List<T> _rows(final Connection conn, final String sql,
			final Object[] params, final ResultSetHandlerFactory<T> rsh,
			final boolean cleanConn) throws SQLException {

		SmartPreparedStatement stmt = null;
		ResultSet rs = null;

		if (rsh == null) {
			throw new SQLException("ResultSetHandler cannot be null");
		}

		try {
			stmt = prepareStatement(conn,sql).fillStatement(params);

			rs = wrap(stmt.executeQuery());
			return rsh.startSession(rs).getRows(0);
		} catch (final RecordTransformationException e) {
			throw wrapException(e, sql, params);
		} catch (final SQLException e) {
			throw wrapException(e, sql, params);
		} finally {
			DbUtils.close(rs);
			DbUtils.close(stmt);
			if (cleanConn) {
				DbUtils.close(conn);
			}
		}
	}

	protected <T> List<T> _rows(final PreparedStatement stmt,
			final Object[] params, final ResultSetHandlerFactory<T> rsh)
			throws SQLException {

		ResultSet rs = null;
		Object[] cleanup = null;

		if (rsh == null) {
			throw new SQLException("ResultSetHandler cannot be null");
		}

		try {
			cleanup = SmartPreparedStatementProxy.fillStatement(stmt, params);

			rs = wrap(stmt.executeQuery());
			return rsh.startSession(rs).getRows(0);
		} catch (final RecordTransformationException e) {
			final String sql = stmt instanceof SmartPreparedStatement ? ((SmartPreparedStatement) stmt)
					.getSql() : null;
			throw wrapException(e, sql == null ? "given pst" : ("PST:" + sql),
					params);
		} catch (final SQLException e) {
			final String sql = stmt instanceof SmartPreparedStatement ? ((SmartPreparedStatement) stmt)
					.getSql() : null;
			throw wrapException(e, sql == null ? "given pst" : ("PST:" + sql),
					params);
		} finally {
			DbUtils.close(rs);
			DbUtils.cleanupParams(cleanup);
		}
	}

	/**
	 * Returns the raw result set wrapped by SelfCleaningResultSetProxy. On success the statement,
	 * and the connection when cleanConn is true, are attached to it through setCleanUp instead of
	 * being closed, so they outlive this call.
	 */
	protected SelfCleaningResultSet _query(final Connection conn,
			final String sql, final Object[] params, final boolean cleanConn)
			throws SQLException {
		SmartPreparedStatement stmt = null;
		SelfCleaningResultSet rs = null;

		Object[] cleanup = null;
		try {
			stmt = prepareStatement(conn,sql).fillStatement(params);
			rs = SelfCleaningResultSetProxy.newInstance(wrap(stmt.executeQuery()))
					.setCleanUp(stmt);
			if (cleanConn) {
				rs.setCleanUp(conn);
			}
		} /* cleaning up the st and rs in error condition. */
		catch (final SQLException e) {
			DbUtils.close(rs);
			DbUtils.close(stmt);
			if (cleanConn) {
				DbUtils.close(conn);
			}
			throw wrapException(e, sql, params);
		} finally {
			DbUtils.cleanupParams(cleanup);
		}
		return rs;
	}

	/**
	 * Nothing is attached for cleanup here, so the caller's statement stays open and under the
	 * caller's control.
	 */
	protected SelfCleaningResultSet _query(final PreparedStatement stmt,
			final Object[] params) throws SQLException {
		SelfCleaningResultSet rs = null;

		Object[] cleanup = null;
		try {
			cleanup = SmartPreparedStatementProxy.fillStatement(stmt, params);
			rs = SelfCleaningResultSetProxy.newInstance(wrap(stmt.executeQuery()));
		} /* cleaning up the st and rs in error condition. */
		catch (final SQLException e) {
			DbUtils.close(rs);
			final String sql = stmt instanceof SmartPreparedStatement ? ((SmartPreparedStatement) stmt)
					.getSql() : null;
			throw wrapException(e, sql == null ? "given pst" : ("PST:" + sql),
					params);
		} finally {
			DbUtils.cleanupParams(cleanup);
		}
		return rs;
	}

	/**
	 * Returns the driver's update count. The finally block always closes the statement, and also
	 * the connection when cleanConn is true, whether the update succeeded or threw.
	 */
	protected int _update(final Connection conn, final boolean cleanConn,
			final String sql, final Object... params) throws SQLException {

		SmartPreparedStatement stmt = null;
		int rows = 0;
		try {
			stmt = prepareStatement(conn,sql).fillStatement(params);
			rows = stmt.executeUpdate();

		} catch (final SQLException e) {
			throw wrapException(e, sql, params);
		} finally {
			DbUtils.close(stmt);
			if (cleanConn) {
				DbUtils.close(conn);
			}
		}
		return rows;
	}

	/**
	 * Returns the update count and leaves the caller's statement open for reuse.
	 */
	protected int _update(final PreparedStatement stmt,
			final Object... params) throws SQLException {

		int rows = 0;
		Object[] cleanup = null;
		try {
			cleanup = SmartPreparedStatementProxy.fillStatement(stmt, params);
			rows = stmt.executeUpdate();
		} catch (final SQLException e) {
			final String sql = stmt instanceof SmartPreparedStatement ? ((SmartPreparedStatement) stmt)
					.getSql() : null;
			throw wrapException(e, sql == null ? "given pst" : ("PST:" + sql),
					params);
		} finally {
			DbUtils.cleanupParams(cleanup);
		}
		return rows;
	}

	/**
	 * Returns what PreparedStatement.execute reports, which is true when the first result is a
	 * result set. That result is not read before the statement is closed.
	 */
	protected boolean _execute(final Connection conn, final boolean cleanConn,
			final String sql, final Object... params) throws SQLException {

		SmartPreparedStatement stmt = null;
		boolean ret = false;

		try {
			stmt = prepareStatement(conn,sql).fillStatement(params);
			ret = stmt.execute();

		} catch (final SQLException e) {
			throw wrapException(e, sql, params);
		} finally {
			DbUtils.close(stmt);
			if (cleanConn) {
				DbUtils.close(conn);
			}
		}
		return ret;
	}

	/**
	 * Caller-owned variant: only the parameter cleanup returned by fillStatement is released.
	 */
	protected boolean _execute(final PreparedStatement stmt,
			final Object... params) throws SQLException {

		boolean ret = false;
		Object[] cleanup = null;
		try {
			cleanup = SmartPreparedStatementProxy.fillStatement(stmt, params);
			ret = stmt.execute();
		} catch (final SQLException e) {
			final String sql = stmt instanceof SmartPreparedStatement ? ((SmartPreparedStatement) stmt)
					.getSql() : null;
			throw wrapException(e, sql == null ? "given pst" : ("PST:" + sql),
					params);
		} finally {
			DbUtils.cleanupParams(cleanup);
		}
		return ret;
	}
}
