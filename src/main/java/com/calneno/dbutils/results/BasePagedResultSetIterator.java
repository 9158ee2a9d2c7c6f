package com.calneno.dbutils.results;

import com.calneno.dbutils.DbUtils;
import com.calneno.logging.Logger;
import com.calneno.logging.LoggerFactory;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Base for iterators over a ResultSet that can also close a statement and a connection registered
 * for clean-up.
 */
public abstract class BasePagedResultSetIterator<T> implements PagedIterator<T> {
	private static final Logger slogger = LoggerFactory.getLoggerFromCaller();
	protected Logger logger;
	protected ResultSet rs = null;
	protected int _rowsRetrieved = 0;
	/**
	 * The page size is 1000 rows when none is given.
	 */
	protected int _batchSize = 1000;

	protected Connection _cleanCon = null;
	protected Statement _cleanSt = null;
	
	public BasePagedResultSetIterator(ResultSet rs) {
		this.rs = rs;
		this.logger = slogger;
	}
	
	public BasePagedResultSetIterator(ResultSet rs, int batchSize) {
		this.rs = rs;
		this._batchSize = batchSize;
		this.logger = slogger;
	}
	
	/**
	 * Allows clean up of a temporary statement when the iterator is closed
	 * @param st Statement to close when the iterator is closed
	 * @return this to allow fluent style
	 */
	public BasePagedResultSetIterator<T> setCleanUp(Statement st) {
		// A null argument keeps any statement set earlier.
		if (st != null) {
			_cleanSt = st;
		}
		return this;
	}
	
	/**
	 * Allows clean up of a temporary connection when the iterator is closed
	 * @param con Connection to close when the iterator is closed
	 * @return this to allow fluent style
	 */
	public BasePagedResultSetIterator<T> setCleanUp(Connection con) {
		if (con != null) {
			_cleanCon = con;
		}
		return this;
	}
	
	public abstract Object getLastBatch();

	/**
	 * Closes the result set, then the statement, then the connection. Each field is nulled, so a
	 * second close does nothing. If one close throws, the later resources stay open.
	 */
	public void close() throws SQLException {
		if (rs != null) {
			DbUtils.close(rs);
			rs = null;
		}
		if (_cleanSt != null) {
			DbUtils.close(_cleanSt);
			_cleanSt = null;
		}
		if (_cleanCon != null) {
			DbUtils.close(_cleanCon);
			_cleanCon = null;			
		}
	}

	public void closeQuietly() {
		if (rs != null) {
			DbUtils.closeQuietly(rs);
			rs = null;
		}
		if (_cleanSt != null) {
			DbUtils.closeQuietly(_cleanSt);
			_cleanSt = null;
		}
		if (_cleanCon != null) {
			DbUtils.closeQuietly(_cleanCon);
			_cleanCon = null;			
		}
	}

	public int getRowsRetrieved() {
		return _rowsRetrieved;
	}

	public int getRowPos() {
		try {
			return rs.getRow();
		} catch (SQLException e) {
			logger.debug(e, "GetRowPos() ");
		}
		// Returns -1 when the driver fails to report the row.
		return -1;
	}

	public abstract boolean hasNext();
	public abstract T next();
	public void remove() {
		throw new UnsupportedOperationException();
	}
	
	/**
	 * Returns itself, so a for-each loop can walk it only once.
	 */
	public PagedIterator<T> iterator() {
		return this;
	}

}
