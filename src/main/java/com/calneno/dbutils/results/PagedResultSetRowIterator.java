/*
 * Iterates rows one at a time by reading one row ahead from the handler: each constructor buffers
 * the first row, and next returns the buffered row after fetching the following one. A row that
 * fails to transform is held as a pending error that next throws once, after which iteration
 * resumes at the following row; a SQL failure is thrown the same way but ends iteration.
 */
package com.calneno.dbutils.results;

import com.calneno.dbutils.handlers.RecordTransformationException;
import com.calneno.dbutils.handlers.ResultSetHandler;
import com.calneno.logging.Logger;
import com.calneno.logging.LoggerFactory;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class PagedResultSetRowIterator<T> extends BasePagedResultSetIterator<T> implements PagedIterator<T> {
	private static final Logger slogger = LoggerFactory.getLoggerFromCaller();
	
	private ResultSetHandler<T> _rsh = null;
	private T lastBatch = null;
	private boolean rowsLeft = true;
	/**
	 * With rows A, bad, B, next returns A, then throws "Failed to transform row", then returns B.
	 */
	private RuntimeException pendingError = null;
	
	public PagedResultSetRowIterator(ResultSet rs, ResultSetHandler<T> rsh) {
		super(rs);
		this._rsh = rsh;
		this.logger = slogger;
		
		getNext();
	}
	public PagedResultSetRowIterator(ResultSet rs, ResultSetHandler<T> rsh, int batchSize) {
		super(rs, batchSize);
		this._rsh = rsh;
		this.logger = slogger;
		
		getNext();
	}
	
	@Override
	public PagedResultSetRowIterator<T> setCleanUp(Statement st) {
		super.setCleanUp(st);
		return this;
	}
	
	@Override
	public PagedResultSetRowIterator<T> setCleanUp(Connection c) {
		super.setCleanUp(c);
		return this;
	}
	
	public T getLastBatch() {
		return lastBatch;
	}
	
	protected T getNext() {
		logger.debugFmt("getNextBatch() called, already got {0} trying more w/ batchsize {1}", _rowsRetrieved, _batchSize);
		logger.debugFmt("getNextBatch() rsh is {0}", _rsh);
		logger.debugFmt("getNextBatch() rs is {0}", rs);			

		try {
			lastBatch = _rsh.getRow();
			if (lastBatch == null) {
				rowsLeft = false;
			} else {
				_rowsRetrieved++;	
			}
 		} catch (RecordTransformationException e) {
			logger.debug(e, "getNextBatch() ");
			lastBatch = null;
			pendingError = new RuntimeException("Failed to transform row", e);
		} catch (SQLException e) {
			logger.debug(e, "getNextBatch() ");
			lastBatch = null;
			rowsLeft = false;
			pendingError = new RuntimeException("Failed to read row", e);
		}
		
		return lastBatch;
	}
	
	public boolean hasNext() {
		// A pending error keeps this true after a SQL failure, so the error still surfaces through
		// next.
		return rowsLeft || pendingError != null;
	}

	public T next() {
		T ret = lastBatch;
		RuntimeException err = pendingError;
		pendingError = null;
		
		// Reading ahead before throwing means the failed row is skipped rather than retried.
		if (rowsLeft) {
			getNext();
		} else {
			lastBatch = null;
		}
		
		if (err != null) {
			throw err;
		}
		return ret;
	}



}
