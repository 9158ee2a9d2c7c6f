package com.calneno.dbutils.results;

import com.calneno.dbutils.handlers.ResultSetHandler;
import com.calneno.logging.Logger;
import com.calneno.logging.LoggerFactory;
import com.calneno.sapphire.util.ExceptionUtils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.List;

/**
 * Pulls rows from the handler in pages of _batchSize and hands them out one at a time.
 */
public class PagedResultSetIterator<T> extends BasePagedResultSetIterator<T> implements PagedIterator<T> {
	private static final Logger slogger = LoggerFactory.getLoggerFromCaller();
	
	private ResultSetHandler<T> _rsh = null;
	private List<T> lastBatch = null;
	private Iterator<T> lastBatchIter = null;
		
	
	public PagedResultSetIterator(ResultSet rs, ResultSetHandler<T> rsh) {
		super(rs);
		this._rsh = rsh;
		this.logger = slogger;
	}
	
	public PagedResultSetIterator(ResultSet rs, ResultSetHandler<T> rsh, int batchSize) {
		super(rs, batchSize);
		this._rsh = rsh;
		this.logger = slogger;
	}

	/**
	 * Allows clean up of a temporary statement when the iterator is closed
	 * @param st Statement to close when the iterator is closed
	 * @return this to allow fluent style
	 */
	@Override
	public PagedResultSetIterator<T> setCleanUp(Statement st) {
		super.setCleanUp(st);
		return this;
	}
	
	/**
	 * Allows clean up of a temporary connection when the iterator is closed
	 * @param c Connection to close when the iterator is closed
	 * @return this to allow fluent style
	 */
	@Override
	public PagedResultSetIterator<T> setCleanUp(Connection c) {
		super.setCleanUp(c);
		return this;
	}
	
	public List<T> getLastBatch() {
		return lastBatch;
	}

	protected void getNextBatch() {
		logger.debugFmt("getNextBatch() called, already got {0} trying more w/ batchsize {1}", _rowsRetrieved, _batchSize);
		logger.debugFmt("getNextBatch() rsh is {0}", _rsh);
		logger.debugFmt("getNextBatch() rs is {0}", rs);
		
		try {
			lastBatch = _rsh.getRows(_batchSize);
			logger.debugFmt("getNextBatch() retrieved {0}", lastBatch.size());
			// This counts rows fetched, not rows returned by next, so it can run ahead of the
			// caller by up to one page.
			_rowsRetrieved += lastBatch.size();
			lastBatchIter = lastBatch.iterator();
		} catch (SQLException e) {
			logger.warn(e, "getNextBatch() ");
			// On failure the batch is dropped and the SQLException is thrown unchecked from
			// hasNext or next, though neither declares it.
			lastBatch = null;
			// Sneak the checked SQLException out of the Iterator methods
			ExceptionUtils.<RuntimeException>sneakyThrow(new SQLException("Error getting batch of records, Cause: " + e, e));
		}
	}
	
	public boolean hasNext() {
		// Fetches only when there is no page yet or the current one is used up. An empty page ends
		// iteration.
		if (lastBatch == null) {
			getNextBatch();
		} else {
			if (lastBatchIter == null || !lastBatchIter.hasNext()) {
				getNextBatch();
			}
		}
		if (lastBatch != null && lastBatchIter != null && lastBatchIter.hasNext()) {
			return true;
		} else {
			return false;
		}

	}

	public T next() {
		if (lastBatch == null) {
			getNextBatch();
		} else {
			if (lastBatchIter == null || !lastBatchIter.hasNext()) {
				getNextBatch();
			}
		}

		// Past the end, this throws from the page's iterator after one more fetch attempt.
		return lastBatchIter.next();
	}



}
