package com.calneno.dbutils.jdbc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Wraps a JDBC <code>PreparedStatement</code> adding helpers to fill parameters, add them to batches and execute with them,
 * plus a cleanup Connection closed together with the statement.
 * 
 * @see SmartPreparedStatementProxy
 */
public interface SmartPreparedStatement extends PreparedStatement {

	/**
	 * @return the Connection to be cleaned up once this <code>PreparedStatement</code> is closed, or <code>null</code> if none.
	 */
	public Connection getCleanConnection() ;
	
	/**
	 * Set the Connection to be cleaned up once this <code>PreparedStatement</code> is closed.
	 * @param con
	 */
	public SmartPreparedStatement setCleanConnection(Connection con) ;
	
	/**
	 * @return The JDBC PreparedStatement being wrapped.
	 */
	public PreparedStatement getPreparedStatement() ;
	
	/**
	 * @return The SQL this statement was prepared with, or <code>null</code> if unknown
	 */
	public String getSql();
	
	/**
	 * @return The current number of batch statements it has queued
	 */
	public int getNumBatchStatements() ;
	
	/**
	 * Clear all parameters and fill this <code>SmartPreparedStatement</code> parameters with the values provided 
	 * @param params
	 * @throws SQLException 
	 */
	public SmartPreparedStatement fillStatement(Object... params) throws SQLException ;
		
	/**
	 * Fills the parameters of this <code>SmartPreparedStatement</code> and then adds them as one batch statement by invoking <code>addBatch</code>.
	 * @param params
	 * @throws SQLException 
	 */
	public void addParametersToBatch(Object... params) throws SQLException ;
	
	/**
	 * Sets this <code>SmartPreparedStatement</code> parameters to the ones supplied then computes <code>execute()</code>
	 * 
	 * @param params
	 * @throws SQLException
	 */
	public boolean executeWithParameters(Object... params) throws SQLException;

	/**
	 * Sets this <code>SmartPreparedStatement</code> parameters to the ones supplied then computes <code>executeQuery()</code>
	 * 
	 * @param params
	 * @throws SQLException
	 */
	public ResultSet executeQueryWithParameters(Object... params) throws SQLException;
	
	/**
	 * Sets this <code>SmartPreparedStatement</code> parameters to the ones supplied then computes <code>executeUpdate()</code>
	 * 
	 * @param params
	 * @throws SQLException
	 */
	public int executeUpdateWithParameters(Object... params) throws SQLException;

}
