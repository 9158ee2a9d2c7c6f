/*
 * Builds a dynamic proxy that presents a JDBC ResultSet as a SelfCleaningResultSet, so closing it
 * also closes a Statement and Connection the caller registered. newInstance wraps the result set
 * and returns the proxy. Every call on the proxy enters invoke, which runs close, closeQuietly,
 * the getters and setCleanUp here and forwards all other calls to the wrapped result set. The two
 * cleanup fields are the only state; they are set through setCleanUp and cleared once closed.
 */
package com.calneno.dbutils.jdbc;

import com.calneno.proxies.BaseExtenderProxy;
import com.calneno.proxies.ProxyHelper;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Wraps a JDBC <code>ResultSet</code> adding a cleanup Connection/Statement and a closeQuietly method.
 * 
 * @see SelfCleaningResultSet
 */
public class SelfCleaningResultSetProxy extends BaseExtenderProxy<ResultSet,SelfCleaningResultSet> {
	
	/**
	 * Each cleanup field accepts one object only; null means there is nothing to close.
	 */
	private Connection _cleanCon = null ;
	private Statement _cleanSt = null;

	private SelfCleaningResultSetProxy(ResultSet obj) {
		super(obj, SelfCleaningResultSet.class, ResultSet.class);
	}
	
	public Connection getConnection() { return _cleanCon; }
	public Statement getStatement() { return _cleanSt; }
	
	/**
	 * Sets the Statement to be closed 
	 * @param st
	 */
	public void setCleanUp(Statement st) {
		// Registering the same statement again is allowed; a different one after a non-null one
		// throws.
		if (_cleanSt != null && _cleanSt != st) throw new IllegalAccessError("Cleanup statement already defined!");
		_cleanSt = st;
	}
	
	/**
	 * Sets the Connection to be closed 
	 * @param con
	 */
	public void setCleanUp(Connection con) {
		if (_cleanCon != null && _cleanCon != con) throw new IllegalAccessError("Cleanup connection already defined!");
		_cleanCon = con;
	}

	/**
	 * Closes in this order: result set, then statement, then connection; nulling each field makes
	 * a second close skip it.
	 */
	public void close() throws SQLException {
		_wrapped.close() ;
		if (_cleanSt!=null) {
			_cleanSt.close(); 
			_cleanSt = null;
		}
		if (_cleanCon!=null) {
			_cleanCon.close(); 
			_cleanCon = null;
		}
	}

	/**
	 * Quietly closes the wrapped ResultSet, then the defined cleanup statement/connection.
	 */
	public void closeQuietly() {
		// Each close sits in its own try, so a failure in one still lets the next one run.
		try { _wrapped.close() ; } catch(SQLException sqlE) { }
		try {
			if (_cleanSt!=null) {
				_cleanSt.close(); 
				_cleanSt = null;
			}
		} catch(SQLException sqlE) { }
		try {
			if (_cleanCon!=null) {
				_cleanCon.close(); 
				_cleanCon = null;
			}
		} catch(SQLException sqlE) { }
	}
	
	@Override
	public Object invoke(Object proxy, Method method, Object[] params) throws Throwable {
		try {
			if (method.getName().equals ("close") )
			{
				close() ;
				return null ;
			}
			if (method.getName().equals ("closeQuietly") )
			{
				closeQuietly() ;
				return null ;
			}
			if (method.getName().equals ("getConnection") )
			{
				return getConnection();
			}
			if (method.getName().equals ("getStatement") )
			{
				return getStatement();
			}
			if (method.getName().equals ("setCleanUp") )
			{
				// An argument of neither type leaves both fields unchanged; either way the proxy
				// is returned so calls can chain, as the interface declares.
				if (params[0] instanceof Connection) {
					setCleanUp((Connection) params[0]); 
				} else if (params[0] instanceof Statement) {
					setCleanUp((Statement) params[0]); 
				}
				return _proxyInstance;
			}
			return method.invoke(_wrapped, params);
		} catch(Throwable t) { throw ProxyHelper.unwrapThrowable(t); }
	}

	public static SelfCleaningResultSet newInstance(ResultSet rs) {
		return (new SelfCleaningResultSetProxy(rs))._proxyInstance;
	}

}
