package com.calneno.sapphire.DBAccess;

import com.calneno.logging.LogLevel;
import com.calneno.logging.Logger;
import com.calneno.logging.LoggerFactory;
import com.calneno.sapphire.DBAccess.Dialect.Dialect;
import com.calneno.sapphire.DBAccess.meta.DatabaseMetadata;
import com.calneno.sapphire.DBAccess.meta.TableMetadata;
import com.calneno.sapphire.util.SQLUtil;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import javax.sql.DataSource;

import org.apache.tomcat.jdbc.pool.DataSourceProxy;

/**
 * A configured data source with what goes with it: its dialect (a plain {@link Dialect} until one
 * is set), default schema and catalog, the schema lock objects that keep DDL on one table to one
 * thread at a time, and a connection a thread may bind for the runners to share. The pool figures
 * come from the Tomcat pool behind it, and are 0 or false for any other data source.
 */
public class DataSourceToken {
	private static final Logger logger = LoggerFactory.getLoggerFromCaller();

	protected DataSource ds;
	protected Dialect dialect = new Dialect();
	protected String defaultSchema;
	protected String defaultCatalog;
	protected final Object schemaLock = new Object();
	protected final ConcurrentMap<String, Object> tableLocks = new ConcurrentHashMap<String, Object>();
	protected final ThreadLocal<Connection> threadConnection = new ThreadLocal<Connection>();

	public DataSource getDs() {
		return ds;
	}

	public void setDs(DataSource ds) {
		this.ds = ds;
	}

	public Dialect getDialect() {
		return dialect;
	}

	public void setDialect(Dialect dialect) {
		this.dialect = dialect;
	}

	public String getDefaultSchema() {
		return defaultSchema;
	}

	public void setDefaultSchema(String defaultSchema) {
		this.defaultSchema = defaultSchema;
	}

	public String getDefaultCatalog() {
		return defaultCatalog;
	}

	public void setDefaultCatalog(String defaultCatalog) {
		this.defaultCatalog = defaultCatalog;
	}

	/**
	 * A new connection from the data source; the caller closes it.
	 */
	public Connection getConnection() throws SQLException {
		return ds.getConnection();
	}

	/**
	 * The connection the current thread bound with setThreadConnection, or null. It stays with
	 * whoever bound it: users must not close it.
	 */
	public Connection getThreadConnection() {
		return threadConnection.get();
	}

	/**
	 * Binds a connection to the current thread; null unbinds.
	 */
	public void setThreadConnection(Connection con) {
		if (con == null)
			threadConnection.remove();
		else
			threadConnection.set(con);
	}

	/**
	 * The lock for work on the whole database, such as a checkpoint.
	 */
	public Object getSchemaLockObj() {
		return schemaLock;
	}

	/**
	 * The lock for DDL on one table, the same object for the same name.
	 */
	public Object getSchemaLockObj(String qualifiedTableName) {
		Object lock = tableLocks.get(qualifiedTableName);
		if (lock == null) {
			Object mine = new Object();
			lock = tableLocks.putIfAbsent(qualifiedTableName, mine);
			if (lock == null)
				lock = mine;
		}
		return lock;
	}

	/**
	 * The table's metadata, looked up in its own schema or else the default one, or null when the
	 * table is not there or the lookup fails (logged).
	 */
	public TableMetadata getTableMetadata(Table table) {
		Connection con = null;
		try {
			con = getConnection();
			return new DatabaseMetadata(con, dialect).getTableMetadata(table.getName(),
					table.getSchema() != null ? table.getSchema() : defaultSchema, defaultCatalog);
		}
		catch (SQLException se) {
			SQLUtil.logSQLExceptions(logger, LogLevel.L3_WARN, "SQL Error reading table metadata", se);
			return null;
		}
		finally {
			if (con != null) {
				try {
					con.close();
				}
				catch (SQLException ignored) {
				}
			}
		}
	}

	/**
	 * The Tomcat pool behind this token, or null.
	 */
	protected DataSourceProxy pool() {
		return ds instanceof DataSourceProxy ? (DataSourceProxy) ds : null;
	}

	public int getMaxWait() {
		return pool() == null ? 0 : pool().getMaxWait();
	}

	public boolean isTestOnBorrow() {
		return pool() != null && pool().isTestOnBorrow();
	}

	public boolean isTestOnReturn() {
		return pool() != null && pool().isTestOnReturn();
	}

	public boolean isTestWhileIdle() {
		return pool() != null && pool().isTestWhileIdle();
	}

	public int getInitialSize() {
		return pool() == null ? 0 : pool().getInitialSize();
	}

	public int getNumIdle() {
		return pool() == null ? 0 : pool().getNumIdle();
	}

	public int getMaxIdle() {
		return pool() == null ? 0 : pool().getMaxIdle();
	}

	public int getNumActive() {
		return pool() == null ? 0 : pool().getNumActive();
	}

	public int getMaxActive() {
		return pool() == null ? 0 : pool().getMaxActive();
	}

	public String getDataSourceToString() {
		return String.valueOf(ds);
	}
}
