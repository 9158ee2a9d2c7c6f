/*
 * Logs the life of one prepared statement: parameter setters record each value and its JDBC type,
 * execute calls log the SQL with the recorded parameters and then clear them, and addBatch and
 * executeBatch keep and print one snapshot per batch entry. Result sets from executeQuery and
 * getResultSet are wrapped in ResultSetLogProxy carrying this statement's id, so their log lines
 * trace back to it. Other calls go straight to the wrapped statement.
 */
package com.calneno.dbutils.jdbc.debugproxies;

import com.calneno.logging.Logger;
import com.calneno.logging.LoggerFactory;
import com.calneno.proxies.LoggingIdHolder;
import com.calneno.proxies.ProxyHelper;
import com.calneno.sapphire.util.SQLUtil;
import com.calneno.sapphire.util.StringUtils;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

public class PreparedStatementLogProxy extends BaseJDBCLogProxy<PreparedStatement> {
	private static final Logger log = LoggerFactory.getLogger(PreparedStatement.class);
	private static final LoggingIdHolder ids = new LoggingIdHolder();
	/**
	 * One entry per addBatch call, holding the type string of that entry's parameters; it is kept
	 * in step with batchColumnValues and emptied by executeBatch and clearBatch.
	 */
	private List<String> batchColumnTypes = new ArrayList<String>();

	private List<String> batchColumnValues = new ArrayList<String>();

	private String sql;
	private final String id;
	private final int numId;
	/**
	 * Use {@link #newInstance(PreparedStatement, String, String)} to create a new
	 * instance of this class
	 */
	private PreparedStatementLogProxy(PreparedStatement stmt, String sql, String parentId) {
		super(stmt, PreparedStatement.class);
		if (stmt == null) {
			throw new RuntimeException("Can't wrap a null PreparedStatement");
		}
		this.sql = sql;
		this.numId = ids.getNextId();
		// The parent id is appended, so statement 7 prepared on connection 3 gets "{pstm-7}
		// {conn-3} ".
		this.id = "{pstm-" + Integer.toString(this.numId) + "} " + (parentId == null ? "" : parentId);
	}

	public static boolean isEnabled() {
		return log.isDebugEnabled();
	}

	@Override
	public Object invoke(final Object proxy, final Method method, final Object[] params) throws Throwable {
		try {
			if (EXECUTE_METHODS.contains(method.getName())) {
				if (log.isDebugEnabled()) {
					log.debugFmt("{0}Executing Statement: {1}", this.id, StringUtils.removeBreakingWhitespace(this.sql));
					log.debugFmt("{0}Parameters: [{1}]", this.id, getValueString());
					log.debugFmt("{0}Types: [{1}]", this.id, getTypeString());
					if (log.isVerboseEnabled()) {
						// Single quotes are doubled so the SQL can sit inside the N'...' literal,
						// and each ? is then replaced in order, so "a=? and b=?" becomes "a=@P1
						// and b=@P2".
						String modSql = this.sql.replaceAll("'", "''");
						for (int i = 1; i <= getMaxColumns(); i++) {
							modSql = modSql.replaceFirst("\\?", "@P" + i);
						}
						log.verboseFmt("{0}ParamQry: declare @ST{1} int||exec sp_prepare @ST{1} output, N''{2}'', N''{3}''||select @ST{1}||exec sp_execute @ST{1}{4}||exec sp_unprepare @ST{1}|",
								this.id, Integer.toString(this.numId), getTypeParamsString(), StringUtils.replaceBreakingWhitespace(
										modSql, "|"), getMaxColumns() > 0 ? "," + getValueString() : "");
					}

					if (log.isVerboseEnabled()) {
						String modSql = this.sql;
						List<String> prms = getColumnValues();
						for (int i = 1; i <= getMaxColumns(); i++) {
							if (i <= prms.size())
							{
								// quoteReplacement keeps $ and \ in a value from being read as
								// group references; placeholders beyond the recorded values print
								// as NULL.
								modSql = modSql.replaceFirst("\\?", Matcher.quoteReplacement(prms.get(i - 1)));
							} else
							{
								modSql = modSql.replaceFirst("\\?", "NULL");
							}
						}

						log.verboseFmt("{0}PlugAndChug: -- Statement {1}|{2}|", this.id, Integer.toString(this.numId), StringUtils.replaceBreakingWhitespace(modSql, "|"));
					}

				}
				// Recorded parameters are dropped on every execute, whether or not logging is on,
				// so the next execution logs only the values set for it.
				clearColumnInfo();
				if ("executeQuery".equals(method.getName())) {
					ResultSet rs = (ResultSet) method.invoke(this._wrapped, params);
					if (rs != null) {
						rs = ResultSetLogProxy.newInstance(rs, this.id);
						return rs;
					}
					return null;
				}
				return method.invoke(this._wrapped, params);
			}

			if (SET_METHODS.contains(method.getName())) {

				if (log.isDebugEnabled()) {
					if ("setNull".equals(method.getName())) {
						setColumn((Integer) params[0], null, (Integer) params[1]);
					} else if ("setObject".equals(method.getName())) {
						// An explicit int type argument wins; otherwise the type is guessed from the
						// value.
						setColumn((Integer) params[0], params[1], params.length >= 3 && params[2] instanceof Integer ? (Integer) params[2] : SQLUtil.guessJdbcType(params[1]));
					} else {
						// For other setters the type comes from the name after "set", for example
						// "String" from setString; stream and blob setters fall back to BLOB, and
						// anything still unknown is guessed from a non-null value.
						Integer type = SQLUtil.getJdbcType(method.getName().substring(3));
						if (type == null && method.getName().endsWith("Stream")) {
							type = java.sql.Types.BLOB;
						}
						if (type == null && method.getName().endsWith("Blob")) {
							type = java.sql.Types.BLOB;
						}
						if (type == null && params[1] != null) {
							type = SQLUtil.guessJdbcType(params[1]);
						}
						setColumn((Integer) params[0], params[1], type);
					}

				}

				return method.invoke(this._wrapped, params);
			}

			if ("executeBatch".equals(method.getName())) {
				if (log.isDebugEnabled()) {
					log.debug(this.id + "Executing Statement Batch: " + StringUtils.removeBreakingWhitespace(this.sql));
					log.debug(this.id + "Batch has " + this.batchColumnTypes.size() + " statements");
					for (int i = 0; i < this.batchColumnTypes.size(); i++) {
						log.debug(this.id + "Parameters[" + i + "]: " + this.batchColumnValues.get(i));
						log.debug(this.id + "Types[" + i + "]: " + this.batchColumnTypes.get(i));
					}
				}

				// Snapshots are cleared before the batch is run, so they are gone even if the
				// driver call throws.
				this.batchColumnTypes.clear();
				this.batchColumnValues.clear();

				return method.invoke(this._wrapped, params);
			}

			if ("addBatch".equals(method.getName())) {
				if (log.isDebugEnabled()) {
					// Takes a snapshot of the parameters set for this entry, then clears them so
					// the next entry starts empty.
					this.batchColumnTypes.add(getTypeString());
					this.batchColumnValues.add(getValueString());
				}
				clearColumnInfo();
				return method.invoke(this._wrapped, params);
			}

			if ("clearBatch".equals(method.getName())) {
				this.batchColumnTypes.clear();
				this.batchColumnValues.clear();
				return method.invoke(this._wrapped, params);
			}

			if ("clearParameters".equals(method.getName())) {
				clearColumnInfo();
				return method.invoke(this._wrapped, params);
			}

			if ("getResultSet".equals(method.getName())) {
				ResultSet rs = (ResultSet) method.invoke(this._wrapped, params);
				if (rs != null) {
					rs = ResultSetLogProxy.newInstance(rs, this.id);
					return rs;
				}
				return null;
			}

			if ("equals".equals(method.getName())) {
				Object ps = params[0];
				if (ps instanceof Proxy) {
					// A statement proxy equals only itself, and any argument that is not a Proxy
					// is unequal; neither equals nor hashCode reaches the wrapped statement.
					return new Boolean(proxy == ps);
				}
				return new Boolean(false);
			}

			if ("hashCode".equals(method.getName())) {
				return new Integer(System.identityHashCode(proxy));
			}

			return method.invoke(this._wrapped, params);
		} catch (Throwable t) {
			// Failures are rethrown without logging, as the throwable that
			// ProxyHelper.unwrapThrowable returns.
			throw ProxyHelper.unwrapThrowable(t);
		}
	}

	public static PreparedStatement newInstance(PreparedStatement stmt, String sql, String parentId) {
		return new PreparedStatementLogProxy(stmt, sql, parentId)._proxyInstance;
	}

	public PreparedStatement getPreparedStatement() {
		return this._wrapped;
	}

}
