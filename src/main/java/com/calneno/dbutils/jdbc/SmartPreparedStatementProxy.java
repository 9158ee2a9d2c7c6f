/*
 * Builds a dynamic proxy over a JDBC PreparedStatement that fills parameters from a plain object
 * array, counts queued batch entries and tracks the streams it opened so they can be released
 * after execution. The static fillStatement maps each value to the matching setter and returns the
 * objects needing cleanup; the instance fillStatement keeps them in paramClean. invoke runs the
 * helper methods here and forwards the rest to the wrapped statement, hooking addBatch, the
 * execute calls, clearBatch, clearParameters and close to update the counter and release
 * parameters. The helpers call execute and addBatch through _proxyInstance so those hooks run.
 */
package com.calneno.dbutils.jdbc;

import com.calneno.dbutils.DbUtils;
import com.calneno.logging.Logger;
import com.calneno.logging.LoggerFactory;
import com.calneno.proxies.BaseExtenderProxy;
import com.calneno.proxies.ProxyHelper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.input.AutoCloseInputStream;

/**
 * Wraps a JDBC <code>PreparedStatement</code> adding helpers to fill parameters, add them to batches and execute with them,
 * plus a cleanup Connection closed together with the statement.
 * 
 * @see SmartPreparedStatement
 */
public class SmartPreparedStatementProxy extends BaseExtenderProxy<PreparedStatement,SmartPreparedStatement> {

	private static final Logger logger = LoggerFactory.getLogger(SmartPreparedStatement.class) ;
	
	/**
	 * Connection closed quietly when the statement is closed; setCleanConnection replaces it
	 * without any check.
	 */
	private Connection _cleanCon = null ;
	private int batchStatements = 0 ;
	/**
	 * Objects opened while filling parameters; passed to DbUtils.cleanupParams and emptied after
	 * each execute, clearBatch, clearParameters or close.
	 */
	private final List<Object> paramClean = new ArrayList<Object>();
	private final String sql;

	private SmartPreparedStatementProxy(PreparedStatement obj, String sql) {
		super(obj, SmartPreparedStatement.class, PreparedStatement.class);
		this.sql = sql;
	}
	
	public String getSql() { return sql; }
	public Connection getCleanConnection() { return _cleanCon; }
	public void setCleanConnection(Connection con) { _cleanCon = con; }
	public PreparedStatement getPreparedStatement() { return _wrapped; }
	public int getNumBatchStatements() { return this.batchStatements; }
	
	public void fillStatement(Object... params) throws SQLException {
		// Calls the wrapped statement directly, so the clearParameters hook in invoke does not run
		// and earlier entries in paramClean stay until the next cleanup.
		_wrapped.clearParameters();
		for (Object o : fillStatement(_wrapped, params)) {
			paramClean.add(o) ;
		}
	}
	
	public void addParametersToBatch(Object... params) throws SQLException {
		fillStatement(params);
		// Goes through the proxy so that invoke counts this entry in batchStatements.
		_proxyInstance.addBatch();
	}
	
	protected void cleanupParams() throws SQLException {
		DbUtils.cleanupParams(paramClean);
		paramClean.clear();
	}
	
	public boolean executeWithParameters(Object... params) throws SQLException {
		fillStatement(params);
		// Because the call goes through the proxy, the finally block in invoke releases the filled
		// parameters even when execution throws.
		return _proxyInstance.execute() ;
	}
	
	public ResultSet executeQueryWithParameters(Object... params) throws SQLException {
		fillStatement(params);
		return _proxyInstance.executeQuery() ;
	}
	
	public int executeUpdateWithParameters(Object... params) throws SQLException {
		fillStatement(params);
		return _proxyInstance.executeUpdate() ;
	}
	
	@Override
	public Object invoke(Object proxy, Method method, Object[] params) throws Throwable {
		try {
			if (method.getName().equals ("getCleanConnection") )
			{
				return getCleanConnection();
			}
			if (method.getName().equals ("getPreparedStatement") )
			{
				return getPreparedStatement();
			}
			if (method.getName().equals ("getNumBatchStatements") )
			{
				return getNumBatchStatements();
			}
			if (method.getName().equals ("setCleanConnection") )
			{
				setCleanConnection((Connection) params[0]); 
				return _proxyInstance;
			}
			if (method.getName().equals ("fillStatement") )
			{
				// Varargs interface methods arrive as a single Object[] in params[0].
				fillStatement(((Object[]) params[0])); 
				return _proxyInstance;
			}
			if (method.getName().equals ("addParametersToBatch") )
			{
				addParametersToBatch(((Object[]) params[0])); 
				return null;
			}
			if (method.getName().equals ("executeWithParameters") )
			{
				return executeWithParameters(((Object[]) params[0]));
			}
			if (method.getName().equals ("executeQueryWithParameters") )
			{
				return executeQueryWithParameters(((Object[]) params[0]));
			}
			if (method.getName().equals ("executeUpdateWithParameters") )
			{
				return executeUpdateWithParameters(((Object[]) params[0]));
			}
			if (method.getName().equals ("getSql") )
			{
				return getSql();
			}
			// There is no return here: after clearing parameters and closing the cleanup
			// connection, the call falls through and closes the wrapped statement itself.
			if (method.getName().equals("close")) {
				_wrapped.clearParameters();
				cleanupParams();
				if (_cleanCon!=null) {
					DbUtils.closeQuietly(_cleanCon); _cleanCon = null;
				}
			}

			try {
				Object ret = method.invoke(_wrapped,params);
				// These run only after the wrapped call succeeds, so a failed addBatch leaves the
				// counter unchanged.
				if (method.getName().equals("addBatch")) {
					batchStatements++;
				} else if (method.getName().equals("clearBatch")) {
					cleanupParams();
				} else if (method.getName().equals("clearParameters")) {
					cleanupParams();
				}
				return ret;
			} finally {
				// This sits in finally, so parameters are released whether or not execution
				// throws; executeBatch also resets the counter, e.g. three addBatch calls give 3,
				// then 0.
				if (method.getName().equals("execute")) { 
					cleanupParams();
				} else if (method.getName().equals("executeBatch")) { 
					cleanupParams(); batchStatements=0; 
				} else if (method.getName().equals("executeQuery")) {
					cleanupParams();
				} else if (method.getName().equals("executeUpdate")) {
					cleanupParams();
				}
			}
		} catch(Throwable t) { throw ProxyHelper.unwrapThrowable(t); }
	}

	public static Object[] fillStatement(PreparedStatement stmt, Object[] params) throws SQLException {
		// Null input sets nothing and returns no cleanup objects.
		if (params == null) {
			return new Object[0];
		}
		
		// A smart statement keeps its own cleanup list, so nothing is returned to the caller.
		if (stmt instanceof SmartPreparedStatement) {
			((SmartPreparedStatement)stmt).fillStatement(params);
			return new Object[0] ;
		}
		
		List<Object> clean = new ArrayList<Object>();
		logger.debugFmt("Statement {0,classname}  String {0}",stmt) ;
		
		try {
		// JDBC indices start at 1, so params[0] fills placeholder 1.
		for (int i = 0; i < params.length; i++) {
			if (params[i] != null) {
				
				logger.debugFmt("FillParam {0} class {1,classname}",(i+1),params[i]) ;
				
				// A byte array becomes a stream of exact length, e.g. 5 bytes gives
				// setBinaryStream(index, stream, 5).
				if (params[i] instanceof byte[]) {
					byte[] data = (byte[]) params[i];
					InputStream in = new ByteArrayInputStream(data);
					stmt.setBinaryStream(i + 1, in, data.length);
				} else if (params[i] instanceof File) {
					File file = (File) params[i];
					
					FileInputStream fin = null;
					try {
						// The stream is recorded before setBinaryStream, so a later failure still
						// passes it to cleanup in the catch blocks below; AutoCloseInputStream
						// also closes it once it is read to its end.
						fin = new FileInputStream(file);
						clean.add(fin);
						stmt.setBinaryStream(i + 1, new AutoCloseInputStream(fin), (int) file.length());
					} catch (FileNotFoundException fnfe) {
						DbUtils.closeQuietly(fin);
						throw new SQLException("could not set blob data from File", fnfe);
					}
				} else if (params[i] instanceof InputStream) {
					stmt.setBinaryStream(i + 1, (InputStream) params[i]);
				} else if (params[i] instanceof Blob) {
					stmt.setBlob(i + 1, (Blob) params[i]);
				} else {
					stmt.setObject(i + 1, params[i]);
				}
			} else {
				// Null values are bound as SQL NULL with type Types.OTHER.
				stmt.setNull(i + 1, Types.OTHER);
			}
		}
		} catch (SQLException e) {
			// On failure, streams opened for earlier parameters go to cleanup before the exception
			// is rethrown.
			DbUtils.cleanupParams(clean);
			throw e;
		} catch (RuntimeException e) {
			DbUtils.cleanupParams(clean);
			throw e;
		}
		
		// The caller owns these objects and must release them, as the instance fillStatement does
		// through paramClean.
		return clean.toArray();
	}
	

	public static SmartPreparedStatement newInstance(PreparedStatement ps, String sql) {
		return (new SmartPreparedStatementProxy(ps, sql))._proxyInstance ;
	}
	
	/**
	 * Without SQL, getSql returns null.
	 */
	public static SmartPreparedStatement newInstance(PreparedStatement ps) {
		return (new SmartPreparedStatementProxy(ps, null))._proxyInstance ;
	}
	
	/**
	 * Each Connection overload prepares the statement and records the SQL for getSql; the
	 * connection is not set as the cleanup connection.
	 */
	public static SmartPreparedStatement newInstance(Connection con, String sql, int resultSetType, int resultSetConcurrency,int resultSetHoldability) throws SQLException {
		return newInstance(con.prepareStatement(sql, resultSetType, resultSetConcurrency, resultSetHoldability), sql);
	}

	public static SmartPreparedStatement newInstance(Connection con, String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
		return newInstance(con.prepareStatement(sql, resultSetType, resultSetConcurrency), sql);
	}

	public static SmartPreparedStatement newInstance(Connection con, String sql, int autoGeneratedKeys) throws SQLException {
		return newInstance(con.prepareStatement(sql, autoGeneratedKeys), sql);
	}

	public static SmartPreparedStatement newInstance(Connection con, String sql, int[] columnIndexes) throws SQLException {
		return newInstance(con.prepareStatement(sql, columnIndexes), sql);
	}

	public static SmartPreparedStatement newInstance(Connection con, String sql, String[] columnNames) throws SQLException {
		return newInstance(con.prepareStatement(sql, columnNames), sql);
	}

	public static SmartPreparedStatement newInstance(Connection con, String sql) throws SQLException {
		return newInstance(con.prepareStatement(sql), sql);
	}
}
