/*
 * Wraps a JDBC Statement in a logging proxy: the static newInstance builds this handler and
 * returns its proxy, and invoke routes every call. At debug level, SQL passed to the execute-style
 * methods is logged with whitespace flattened, and SQL from addBatch is buffered in batchSql and
 * written out item by item when executeBatch runs. Result sets from executeQuery and getResultSet
 * are wrapped by ResultSetLogProxy under this statement's id, so their log lines can be traced
 * back to it. Failures from the reflective call are unwrapped by ProxyHelper before being
 * rethrown.
 */
package com.calneno.dbutils.jdbc.debugproxies;

import com.calneno.logging.Logger;
import com.calneno.logging.LoggerFactory;
import com.calneno.proxies.LoggingIdHolder;
import com.calneno.proxies.ProxyHelper;
import com.calneno.sapphire.util.StringUtils;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class StatementLogProxy extends BaseJDBCLogProxy<Statement> {
	private static final Logger log = LoggerFactory.getLogger(Statement.class);
	private static final LoggingIdHolder ids = new LoggingIdHolder();
	private final String id;

	private List<String> batchSql = new ArrayList<String>();

	private StatementLogProxy(Statement stmt, String parentId) {
		super(stmt, Statement.class);
		if (stmt == null) {
			throw new RuntimeException("Can't wrap a null Statement");
		}

		// Prefixes every log line; with getNextId returning 7 and a null parent the id is
		// "{stmt-7} ", otherwise the parent's id follows that space.
		id = "{stmt-" + ids.getNextId() + "} " + (parentId == null ? "" : parentId);
	}

	public static boolean isEnabled() {
		return log.isDebugEnabled();
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] params) throws Throwable {
		try {
			if (BaseJDBCLogProxy.EXECUTE_METHODS.contains(method.getName())) {
				if (log.isDebugEnabled()) {
					// Treats the first argument as the SQL text.
					log.debug(id + "Statement: " + StringUtils.removeBreakingWhitespace((String) params[0]));
				}
				if ("executeQuery".equals(method.getName())) {
					ResultSet rs = (ResultSet) method.invoke(_wrapped, params);
					if (rs != null) {
						return ResultSetLogProxy.newInstance(rs, id);
					} else {
						return null;
					}
				} else {
					return method.invoke(_wrapped, params);
				}
			} else if ("executeBatch".equals(method.getName())) {
				if (log.isDebugEnabled()) {
					log.debug(id + "Statement Batch with " + batchSql.size() + " statements");
					for (int i = 0; i < batchSql.size(); i++) {
						log.debug(id + "Statement Batch[" + i + "]: " + batchSql.get(i));
					}
				}

				// Cleared before the wrapped call, so the buffer is empty afterwards even if
				// executeBatch throws.
				batchSql.clear();

				return method.invoke(_wrapped, params);
			} else if ("clearBatch".equals(method.getName())) {
				// Keeps the buffer in step with the driver's own batch.
				batchSql.clear();
				return method.invoke(_wrapped, params);
			} else if ("addBatch".equals(method.getName())) {
				batchSql.add(StringUtils.removeBreakingWhitespace((String)params[0]));
				return method.invoke(_wrapped, params);
			} else if ("getResultSet".equals(method.getName())) {
				ResultSet rs = (ResultSet) method.invoke(_wrapped, params);
				if (rs != null) {
					return ResultSetLogProxy.newInstance(rs, id);
				} else {
					return null;
				}
			} else if ("equals".equals(method.getName())) {
				Object ps = params[0];
				if (ps instanceof Proxy) {
					// Equal only to this very proxy instance; hashCode below uses identity to
					// match.
					return new Boolean(proxy == ps);
				} else {
					return new Boolean(false);
				}
			} else if ("hashCode".equals(method.getName())) {
				return new Integer(System.identityHashCode(proxy));
			} else {
				return method.invoke(_wrapped, params);
			}
		} catch (Throwable t) {
			throw ProxyHelper.unwrapThrowable(t);
		}
	}

	public static Statement newInstance(Statement stmt, String parentId) {
		return new StatementLogProxy(stmt, parentId)._proxyInstance;
	}

	public Statement getStatement() {
		return _wrapped;
	}
}
