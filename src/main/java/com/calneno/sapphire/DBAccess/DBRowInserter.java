/*
 * Feeds rows into a prepared insert statement by binding values by position, in the order of the
 * column-name array, and executing once per row. Rows can come as maps keyed by column name, as a
 * positional value array, or from a ResultSet read by column label. Commit and rollback act on the
 * statement's own connection, and only when it is not in auto-commit mode. close and closeQuietly
 * commit pending work, close the statement, then close any connection registered through
 * setCleanUp. After that, every insert call throws because the statement field is null.
 */
package com.calneno.sapphire.DBAccess;

import com.calneno.logging.Logger;
import com.calneno.logging.LoggerFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Given a PreparedStatement that is an insert and a
 * list of column names, this class is used to insert data into the table.
 */
public class DBRowInserter {
	private static final Logger logger = LoggerFactory.getLoggerFromCaller();
	
	protected PreparedStatement pst;
	protected String[] columns;
	protected String tableName;
	
	/**
	 * Optional connection that is closed after the statement; it is never used for commits and
	 * stays null unless setCleanUp is called.
	 */
	protected Connection cleanCon = null;
	
	protected DBRowInserter( String tableName, PreparedStatement pst, String[] columns ) {
		this.tableName = tableName;
		this.pst = pst;
		this.columns = columns;
	}
	
	public String getTableName() { return tableName; }
	public PreparedStatement getPreparedStatement() { return pst; }
	public String[] getColumnNames() { return columns; }
	
	/**
	 * Returns this so it can be chained after construction; commits still go through
	 * pst.getConnection(), not this connection.
	 */
	public DBRowInserter setCleanUp( Connection con ) {
		cleanCon = con;
		return this;
	}

	public void commit() throws SQLException {
		// In auto-commit mode each execute is already committed, so the explicit commit is
		// skipped; a null statement makes this a no-op.
		if ( this.pst!=null && !this.pst.getConnection().getAutoCommit() ) {
			this.pst.getConnection().commit();
		}
	}
	
	public void commitQuietly() {
		try {
			if ( this.pst!=null && !this.pst.getConnection().getAutoCommit() ) {
				this.pst.getConnection().commit();
			}
		} catch ( SQLException ic ) {}
	};

	public void rollback() throws SQLException {
		if ( this.pst!=null && !this.pst.getConnection().getAutoCommit() ) {
			this.pst.getConnection().rollback();
		}
	}
	
	public void rollbackQuietly() {
		try {
			if ( this.pst!=null && !this.pst.getConnection().getAutoCommit() ) {
				this.pst.getConnection().rollback();
			}
		} catch ( SQLException ic ) {}
	};

	/**
	 * Commits first so rows still pending from a commit interval are kept; every SQLException is
	 * swallowed and both fields are nulled regardless, so a second call does nothing.
	 */
	public void closeQuietly() {
		// commit what we have...
		commitQuietly();
		// close
		try {
			if ( this.pst!=null ) this.pst.close();
		} catch ( SQLException ic ) {}
		this.pst = null;
		try {
			if ( this.cleanCon!=null ) this.cleanCon.close();
		} catch ( SQLException ic ) {}
		this.cleanCon = null;
	}
	
	/**
	 * Unlike closeQuietly, a failure closing the statement throws before cleanCon is closed or
	 * nulled.
	 */
	public void close() throws SQLException {
		if ( this.pst!=null ) {
			commitQuietly();
			this.pst.close();
		}
		this.pst = null;
		if ( this.cleanCon!=null ) {
			this.cleanCon.close();
		}
		this.cleanCon = null;
	}
	
	/**
	 * Delegates with interval 0, so the single row is committed at once.
	 */
	public int insertRow(Map<String, Object> row) throws SQLException {
		List<Map<String,Object>> items = new ArrayList<Map<String,Object>>();
		items.add(row);
		return insertRows(items,0);
	}
	
	public int insertRows( List<Map<String,Object>> rows ) throws SQLException {
		return insertRows(rows,0);
	}
	
	/**
	 * Example with commitInterval 3 and 7 rows: commits follow rows 3 and 6 inside the loop, then
	 * 7%3=1 triggers a final commit for row 7; rows committed before a failing row stay in the
	 * table.
	 */
	public int insertRows( List<Map<String,Object>> rows, int commitInterval ) throws SQLException {
		if ( this.pst==null ) throw new SQLException("PreparedStatement is null or closed." );
		// An empty list returns 0 without executing, committing or logging.
		if ( rows.size()<1 ) return 0;
		
		// Starts negative so that adding the current time later yields the elapsed milliseconds.
		long msTime = -System.currentTimeMillis();
		int nRows = 0;
		try {
			for ( java.util.Map<String,Object> row : rows ) {
				this.pst.clearParameters();
				for ( int c=1; c<=columns.length; c++ ) {
					// JDBC parameters are 1-based, hence columns[c-1]; a key missing from the map
					// yields null and binds SQL NULL.
					pst.setObject(c, row.get( columns[c-1] ));
				}
				this.pst.execute();
				nRows++;
				// a commitInterval of 0 or 1 commits every row
				if ( commitInterval<=1 || (nRows%commitInterval==0) ) this.commit();
			}
			// need to commit the remainder
			if ( (commitInterval>1) && (nRows%commitInterval) > 0 ) this.commit();
			// Placeholders are indexed, so {1} is the elapsed time and {2} the table even though
			// they appear out of order.
			logger.debugFmt("{0} rows copied into table {2} in {1}ms.", nRows, (msTime+System.currentTimeMillis()), tableName );
		} catch(SQLException se) {
			logger.debug( se, "Exception copying data" );
			throw new SQLException("Error copying resultset into table",se);
		}
		return nRows;
	}
	
	public int insertRow( Object... row ) throws SQLException {
		if ( this.pst==null ) throw new SQLException("PreparedStatement is null or closed." );
		if ( row==null ) return 0;
		// A null array inserts nothing; a wrong value count is rejected before any parameter is
		// bound.
		if ( row.length!=columns.length ) throw new SQLException("Expected "+columns.length+" values but got "+row.length );
		
		long msTime = -System.currentTimeMillis();
		int nRows = 0;
		try {
			this.pst.clearParameters();
			for ( int c=1; c<=row.length; c++ ) {
				pst.setObject(c, row[c-1]);
			}
			this.pst.execute();
			nRows++;
			// always commit, since there is only one
			this.commit();
			logger.debugFmt("{0} rows copied into table {2} in {1}ms.", nRows, (msTime+System.currentTimeMillis()), tableName );
		} catch(SQLException se) {
			logger.debug( se, "Exception copying data" );
			throw new SQLException("Error copying resultset into table",se);
		}
		return nRows;
	}
	
	public int insertRows( ResultSet rs ) throws SQLException {
		return insertRows(rs,0);
	}
	
	public int insertRows( ResultSet rs, int commitInterval ) throws SQLException {
		if ( this.pst==null ) throw new SQLException("PreparedStatement is null or closed." );
		long msTime = -System.currentTimeMillis();
		int nRows = 0;
		try {
			// Reads the ResultSet to its end without closing it; each value is fetched by column
			// label, so the source must expose the same column names.
			while ( rs.next() ) {
				this.pst.clearParameters();
				for ( int c=1; c<=columns.length; c++ ) {
					pst.setObject(c, rs.getObject(columns[c-1]));
				}
				this.pst.execute();
				nRows++;
				// a commitInterval of 0 or 1 commits every row
				if ( commitInterval<=1 || (nRows%commitInterval==0) ) this.commit();
			}
			// need to commit the remainder
			if ( (commitInterval>1) && (nRows%commitInterval) > 0 ) this.commit();
			logger.debugFmt("{0} rows copied into table {2} in {1}ms.", nRows, (msTime+System.currentTimeMillis()), tableName );
		} catch(SQLException se) {
			logger.debug( se, "Exception copying data" );
			throw new SQLException("Error copying resultset into table",se);
		}
		return nRows;
	}

}
