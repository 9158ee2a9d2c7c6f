package com.calneno.dbutils.jdbc;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * Wraps a JDBC <code>ResultSet</code> adding a cleanup Connection/Statement and a closeQuietly method.
 * 
 * @see SelfCleaningResultSetProxy
 */
public interface SelfCleaningResultSet extends ResultSet {
	
	/**
	 * Through the proxy this returns the cleanup Connection set with setCleanUp, or null if none
	 * was set.
	 */
	Connection getConnection();
	
	/**
	 * Through the proxy this returns the cleanup Statement rather than the one that produced the
	 * rows, or null if none was set.
	 */
	Statement getStatement();
	
	/**
	 * Quietly closes the wrapped ResultSet, then the defined cleanup statement/connection.
	 */
	public void closeQuietly();
	
	/**
	 * Sets the Statement to be closed 
	 * @param st
	 * @return this result set
	 */
	public SelfCleaningResultSet setCleanUp(Statement st) ;
	
	/**
	 * Sets the Connection to be closed 
	 * @param con
	 * @return this result set
	 */

	public SelfCleaningResultSet setCleanUp(Connection con) ;
}
