package com.calneno.dbutils;

import com.calneno.dbutils.handlers.ResultSetHandlerFactory;
import com.calneno.dbutils.jdbc.SelfCleaningResultSet;
import com.calneno.dbutils.jdbc.SmartPreparedStatement;
import com.calneno.dbutils.jdbc.SmartPreparedStatementProxy;
import com.calneno.dbutils.results.PagedResultSetIterator;
import com.calneno.dbutils.results.PagedResultSetRowIterator;
import com.calneno.logging.Logger;
import com.calneno.logging.LoggerFactory;
import com.calneno.sapphire.DBAccess.DataSourceToken;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.sql.DataSource;

import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.session.Configuration;

/**
 * Runs MyBatis mapped statements the way SQLRunnerBase runs plain SQL: the statement id is looked
 * up in the Configuration, bound to the parameter object, optionally wrapped between sqlPrepend
 * and sqlAppend, prepared on the runner's connection, filled by MyBatis's parameter handler, and
 * then executed and cleaned up by the SQLRunnerBase methods that take a PreparedStatement.
 * <p>
 * suppParams fill the <code>?</code> marks of sqlPrepend and sqlAppend, in text order: the first
 * ones go to sqlPrepend, the rest to sqlAppend after the mapped statement's own parameters.
 * <p>
 * cleanConn true means the connection argument (if any) is closed afterwards; a connection the
 * runner opens itself is always tied to its statement and closed with it.
 */
public class IBatisRunnerBase extends SQLRunnerBase {

	private final static Logger logger = LoggerFactory.getLoggerFromCaller();

	protected final Configuration sqlConf;

	public IBatisRunnerBase(final Configuration sqlConf) {
		super();
		this.sqlConf = sqlConf;
	}

	public IBatisRunnerBase(final Configuration sqlConf, final DataSource ds) {
		super(ds);
		this.sqlConf = sqlConf;
	}

	public IBatisRunnerBase(final Configuration sqlConf, final DataSourceToken dst) {
		super(dst);
		this.sqlConf = sqlConf;
	}

	public Configuration getConfiguration() {
		return sqlConf;
	}

	/**
	 * Starts a batch session on the given connection, else on the managed one (both stay open),
	 * else on a newly opened one that the session closes.
	 */
	public IBatisBatchSession startBatchSession(final Connection con) throws SQLException {
		if (con != null) {
			return new IBatisBatchSession(this, con, false);
		}
		final Connection ext = _getExtManagedConnection();
		if (ext != null) {
			return new IBatisBatchSession(this, ext, false);
		}
		return new IBatisBatchSession(this, _getConnection(), true);
	}

	public int[] batch(final Connection conn, final String id, final int batchSize, final Object[] params)
			throws SQLException {
		return batch(conn, id, batchSize, params == null ? null : Arrays.asList(params).iterator());
	}

	/**
	 * Runs the statement once per parameter object as JDBC batches. A batchSize of 0 or less
	 * sends everything in one batch per distinct SQL; otherwise the batches are sent every
	 * batchSize rows. A connection opened here is committed (or rolled back on error) when not in
	 * auto-commit, then closed.
	 *
	 * @return the update count per parameter object, in order
	 */
	public int[] batch(final Connection conn, final String id, final int batchSize,
			final Iterator<? extends Object> params) throws SQLException {
		final IBatisBatchSession session = startBatchSession(conn);
		final boolean owned = session.closeConnection;
		final List<IBatisBatchSession.QueryFuture> futures = new ArrayList<IBatisBatchSession.QueryFuture>();
		try {
			while (params != null && params.hasNext()) {
				futures.add(session.addStatement(id, params.next()));
				if (batchSize > 0 && futures.size() % batchSize == 0) {
					session.execute();
				}
			}
			session.execute();
			if (owned && !session.con.getAutoCommit()) {
				session.con.commit();
			}
		} catch (final SQLException e) {
			if (owned && !session.con.getAutoCommit()) {
				session.con.rollback();
			}
			throw wrapException(e, id, null);
		} finally {
			session.close();
		}
		final int[] rows = new int[futures.size()];
		for (int i = 0; i < rows.length; i++) {
			final Integer r = futures.get(i).getResult();
			rows[i] = r == null ? Statement.EXECUTE_FAILED : r;
		}
		return rows;
	}

	protected <T> PagedResultSetIterator<T> _pagedRows(final Connection conn, final boolean cleanConn,
			final String id, final ResultSetHandlerFactory<T> rsh, final Object paramObj, final int batchSize,
			final String sqlPrepend, final String sqlAppend, final Object[] suppParams) throws SQLException {
		SmartPreparedStatement stmt = null;
		try {
			stmt = prepareMapped(conn, id, paramObj, sqlPrepend, sqlAppend, suppParams);
			final PagedResultSetIterator<T> ret = _pagedRows(stmt, null, rsh, batchSize).setCleanUp(stmt);
			return conn != null && cleanConn ? ret.setCleanUp(conn) : ret;
		} catch (final SQLException e) {
			DbUtils.closeQuietly(stmt);
			if (cleanConn) {
				DbUtils.closeQuietly(conn);
			}
			throw e;
		}
	}

	protected <T> PagedResultSetRowIterator<T> _rowIterator(final Connection conn, final boolean cleanConn,
			final String id, final Object paramObj, final ResultSetHandlerFactory<T> rsh, final String sqlPrepend,
			final String sqlAppend, final Object[] suppParams) throws SQLException {
		SmartPreparedStatement stmt = null;
		try {
			stmt = prepareMapped(conn, id, paramObj, sqlPrepend, sqlAppend, suppParams);
			final PagedResultSetRowIterator<T> ret = _rowIterator(stmt, null, rsh).setCleanUp(stmt);
			return conn != null && cleanConn ? ret.setCleanUp(conn) : ret;
		} catch (final SQLException e) {
			DbUtils.closeQuietly(stmt);
			if (cleanConn) {
				DbUtils.closeQuietly(conn);
			}
			throw e;
		}
	}

	protected <T> T _firstRow(final Connection conn, final boolean cleanConn, final String id,
			final ResultSetHandlerFactory<T> rsh, final Object paramObj, final String sqlPrepend,
			final String sqlAppend, final Object[] suppParams) throws SQLException {
		SmartPreparedStatement stmt = null;
		try {
			stmt = prepareMapped(conn, id, paramObj, sqlPrepend, sqlAppend, suppParams);
			return _firstRow(stmt, null, rsh);
		} finally {
			DbUtils.close(stmt);
			if (cleanConn) {
				DbUtils.close(conn);
			}
		}
	}

	protected <T> List<T> _rows(final Connection conn, final boolean cleanConn, final String id,
			final ResultSetHandlerFactory<T> rsh, final Object paramObj, final String sqlPrepend,
			final String sqlAppend, final Object[] suppParams) throws SQLException {
		SmartPreparedStatement stmt = null;
		try {
			stmt = prepareMapped(conn, id, paramObj, sqlPrepend, sqlAppend, suppParams);
			return _rows(stmt, null, rsh);
		} finally {
			DbUtils.close(stmt);
			if (cleanConn) {
				DbUtils.close(conn);
			}
		}
	}

	/**
	 * Closing the returned result set also closes its statement.
	 */
	protected SelfCleaningResultSet _query(final Connection conn, final boolean cleanConn, final String id,
			final Object paramObj, final String sqlPrepend, final String sqlAppend, final Object[] suppParams)
			throws SQLException {
		SmartPreparedStatement stmt = null;
		try {
			stmt = prepareMapped(conn, id, paramObj, sqlPrepend, sqlAppend, suppParams);
			final SelfCleaningResultSet ret = _query(stmt, (Object[]) null).setCleanUp(stmt);
			return conn != null && cleanConn ? ret.setCleanUp(conn) : ret;
		} catch (final SQLException e) {
			DbUtils.closeQuietly(stmt);
			if (cleanConn) {
				DbUtils.closeQuietly(conn);
			}
			throw e;
		} catch (final RuntimeException e) {
			DbUtils.closeQuietly(stmt);
			if (cleanConn) {
				DbUtils.closeQuietly(conn);
			}
			throw e;
		}
	}

	protected int _update(final Connection conn, final boolean cleanConn, final String id, final Object paramObj)
			throws SQLException {
		SmartPreparedStatement stmt = null;
		try {
			stmt = prepareMapped(conn, id, paramObj, null, null, null);
			return _update(stmt, (Object[]) null);
		} finally {
			DbUtils.close(stmt);
			if (cleanConn) {
				DbUtils.close(conn);
			}
		}
	}

	protected boolean _execute(final Connection conn, final boolean cleanConn, final String id,
			final Object paramObj) throws SQLException {
		SmartPreparedStatement stmt = null;
		try {
			stmt = prepareMapped(conn, id, paramObj, null, null, null);
			return _execute(stmt, (Object[]) null);
		} finally {
			DbUtils.close(stmt);
			if (cleanConn) {
				DbUtils.close(conn);
			}
		}
	}

	/**
	 * Prepares the mapped statement id bound to paramObj, with its parameters and suppParams set.
	 * The connection is chosen as in JDBCRunnerBase.prepareStatement.
	 */
	protected SmartPreparedStatement prepareMapped(final Connection conn, final String id, final Object paramObj,
			final String sqlPrepend, final String sqlAppend, final Object[] suppParams) throws SQLException {
		final MappedStatement ms;
		try {
			ms = sqlConf.getMappedStatement(id);
		} catch (final IllegalArgumentException e) {
			throw new SQLException("Could not load IBatis query " + id, e);
		}
		final BoundSql bsql = ms.getBoundSql(paramObj);
		final String sql = (sqlPrepend == null ? "" : sqlPrepend + " ") + bsql.getSql()
				+ (sqlAppend == null ? "" : " " + sqlAppend);
		SmartPreparedStatement stmt = null;
		try {
			stmt = prepareStatement(conn, sql);
			final Object[] supp = suppParams == null ? new Object[0] : suppParams;
			final int pre = Math.min(supp.length, countMarks(sqlPrepend));
			final int mapped = bsql.getParameterMappings().size();
			final PreparedStatement raw = stmt.getPreparedStatement();
			SmartPreparedStatementProxy.fillStatement(raw, Arrays.copyOfRange(supp, 0, pre));
			sqlConf.newParameterHandler(ms, paramObj, bsql).setParameters(shifted(raw, pre));
			SmartPreparedStatementProxy.fillStatement(shifted(raw, pre + mapped),
					Arrays.copyOfRange(supp, pre, supp.length));
		} catch (final SQLException e) {
			DbUtils.closeQuietly(stmt);
			throw wrapException(e, id + ": " + sql, suppParams);
		} catch (final RuntimeException e) {
			// a type handler refusing a value: MyBatis throws unchecked
			DbUtils.closeQuietly(stmt);
			throw e;
		}
		logger.debugFmt("Prepared {0} as {1} for parameter {2}", id, sql, paramObj);
		return stmt;
	}

	private static int countMarks(final String sql) {
		int n = 0;
		for (int i = 0; sql != null && i < sql.length(); i++) {
			if (sql.charAt(i) == '?') {
				n++;
			}
		}
		return n;
	}

	/**
	 * A view of ps whose parameter setters write offset places further on.
	 */
	private static PreparedStatement shifted(final PreparedStatement ps, final int offset) {
		if (offset == 0) {
			return ps;
		}
		return (PreparedStatement) Proxy.newProxyInstance(IBatisRunnerBase.class.getClassLoader(),
				new Class<?>[] { PreparedStatement.class }, new InvocationHandler() {
					@Override
					public Object invoke(final Object proxy, final Method method, final Object[] args) throws Throwable {
						if (method.getName().startsWith("set") && args != null && args.length > 1
								&& args[0] instanceof Integer) {
							args[0] = (Integer) args[0] + offset;
						}
						try {
							return method.invoke(ps, args);
						} catch (final InvocationTargetException e) {
							throw e.getCause();
						}
					}
				});
	}
}
