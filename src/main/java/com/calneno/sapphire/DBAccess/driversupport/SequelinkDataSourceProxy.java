package com.calneno.sapphire.DBAccess.driversupport;

import com.ddtek.jdbc.extensions.ExtEmbeddedConnection;
import com.calneno.dbutils.DbUtils;
import com.calneno.dbutils.jdbc.debugproxies.ConnectionLogProxy;
import com.calneno.logging.Logger;
import com.calneno.logging.LoggerFactory;
import com.calneno.proxies.BaseProxy;
import com.calneno.proxies.ProxyHelper;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import javax.sql.DataSource;

/**
 * This proxy is used to proxy a DataSource.  It provides some extra functionality to a datasource 
 * that it wraps.  
 * 
 * It adds the following functionality:
 *   All JDBC connections will have their unlocked via the Oem passed to it.  This is needed by the Sequelink driver
 *   to properly unlock the JDB Connections.
 * 
 *   It can also init all new connections with a piece of SQL.  This allow the use of the ODBC OemKey.
 * 
 */
public class SequelinkDataSourceProxy extends BaseProxy<DataSource> {
	
	private static final Logger log = LoggerFactory.getLogger(DataSource.class);
	
	//the Unlocking Information for the JDBC Connection
	protected String _jdbcOemId = null;
	
	//the Odbc OemID and Odbc License
	protected String _odbcOemId = null;
	
	
	/**
	 * Set the JDBC OemID
	 * 
	 * @param jdbcOemId
	 * @return this
	 */
	public SequelinkDataSourceProxy setJDBCOemId(String jdbcOemId) {
		this._jdbcOemId = jdbcOemId;
		return this;
	}
	
	/**
	 * Set the ODBC OemId
	 * 
	 * @param odbcLicense
	 * @param odbcOemId
	 * @return this
	 */
	public SequelinkDataSourceProxy setODBCOemId(String odbcLicense, String odbcOemId) {
		
		// If either part is null, any earlier ODBC value is cleared, and initConnection then skips
		// the ODBC step.
		if (odbcLicense==null || odbcOemId==null) {
			this._odbcOemId = null;
		}
		else {
			// For example, license "L" and id "O" give "{L,O}". initConnection executes this text
			// as a SQL statement.
			this._odbcOemId = "{"+odbcLicense+","+odbcOemId+"}";
		}
		return this;
	}
	
	/**
	 * Constructor - Create this DataSource Proxy around the given DataSource
	 * 
	 * @param ds
	 */
	public SequelinkDataSourceProxy(DataSource ds) {		
		// Java requires super to run first, so the base constructor already receives the null
		// before this check throws.
		super(ds, DataSource.class);
		if (ds==null) {
			throw new RuntimeException("Can't wrap a null DataSource");
		}
	}
	
	/**
	 * Determine if this proxy was needed
	 * 
	 * @return whether this proxy is need or not
	 */
	public static boolean isEnabled() {
		// Returns true only when debug logging is on for this logger or connection logging is
		// enabled.
		if (log.isDebugEnabled() || ConnectionLogProxy.isEnabled()) {
			//if debug is enabled we need it
			return true;
		}
		return false;
	}
	
	@Override
	public DataSource getProxyInstance() {
		return _proxyInstance;
	}
	
	/**
	 * Initialize the newly received Connection
	 * 
	 * @param con
	 * @throws SQLException
	 */
	public void initConnection(Connection con) throws SQLException {
		
		// The JDBC unlock applies only to ExtEmbeddedConnection instances. If unlock throws, the
		// SQLException propagates out of getConnection.
		if (_jdbcOemId!=null && (con instanceof ExtEmbeddedConnection)) {
			ExtEmbeddedConnection slCon = (ExtEmbeddedConnection) con;
			slCon.unlock(_jdbcOemId);
		}
		
		//execute a query that will unlock this connection from the ODBC Side
		//but will not fail if already unlocked
		if (_odbcOemId!=null) {
			// A failure in createStatement propagates to the caller. A failed execute is ignored,
			// so an already unlocked connection is still returned. Close errors are also ignored.
			Statement st = con.createStatement();
			try {
				st.execute(_odbcOemId);
			}
			catch(SQLException e) {}
			finally {
				try {st.close();} catch (Exception e) {}
			}
		}
	}
	
	@Override
	public Object invoke(Object proxy, Method method, Object[] params) throws Throwable {
		
		try {
			// Every overload named getConnection is intercepted. A null connection is returned
			// without initialisation.
			if ("getConnection".equals(method.getName())) {
				Connection conn = (Connection) method.invoke(_wrapped,params);
				if (conn != null) {
					try {
						initConnection(conn);
					}
					catch (Throwable initError) {
						DbUtils.closeQuietly(conn);
						throw initError;
					}
				}
				return conn;
			}			
			return method.invoke(_wrapped, params);			
		}
		catch(Throwable t) {
			// Method.invoke wraps target exceptions in InvocationTargetException, so the throwable
			// is first passed through ProxyHelper.unwrapThrowable and then logged and rethrown.
			Throwable throwable = ProxyHelper.unwrapThrowable(t);
			log.error(throwable, "Error calling DataSource."+method.getName());
			throw throwable;
		}		
	}	
	
	/**
	 * Create a new proxy instance for the given DataSource and the given parameters
	 * 
	 * @param ds
	 * @param jdbcOemId
	 * @param odbcOemId
	 * @param odbcOemLicense
	 * @return wrapped DataSource
	 */
	public static DataSource newInstance(DataSource ds, String jdbcOemId, String odbcOemId, String odbcOemLicense) {
		// setODBCOemId takes the license first. The arguments are therefore given in the opposite
		// order from this method's parameters.
		return new SequelinkDataSourceProxy(ds).setJDBCOemId(jdbcOemId).setODBCOemId(odbcOemLicense, odbcOemId)._proxyInstance;
	}

	/**
	 * @return the wrapped datasource
	 */
	public DataSource getDataSource() {
		return _wrapped;
	}

}
