/*
 * Reads rows from one JDBC ResultSet in batches and turns each into a T through overridable hooks.
 * startSession must run first, because it caches the metadata and column labels that subclasses'
 * mapRow reads. getRows advances the cursor and, for each row, calls shouldReturnRow, mapRow and
 * preprocessRow; it then calls processRows on the whole batch and postprocessRow on each kept
 * element. getRow is getRows(1). Two counters persist across calls: one for every row read and one
 * for every row kept.
 */
package com.calneno.dbutils.handlers;

import com.calneno.logging.Logger;
import com.calneno.logging.LoggerFactory;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseResultSetHandler<T> implements ResultSetHandler<T> {
	private static final Logger slogger = LoggerFactory.getLoggerFromCaller();
	protected Logger logger = slogger;
	
	protected final ResultSet rs;
	protected ResultSetMetaData rsmd;
	protected String[] columnNames;
	protected int currentRowIdx = 0;
	/**
	 * Counts rows added to results across all batches; preprocessRow sees it before the current
	 * row is counted, so the first row gets 0.
	 */
	protected int returnedRowIdx = 0;

	protected boolean dataErrorAsNull = false;
	
	public boolean isDataErrorAsNull() {
		return this.dataErrorAsNull;
	}

	/**
	 * If true, return NULL instead of throwing an exception if error getting data for a column
	 */
	public void setDataErrorAsNull(boolean dataErrorAsNull) {
		this.dataErrorAsNull = dataErrorAsNull;
	}

	public BaseResultSetHandler(ResultSet rs) {
		this.rs = rs;
		
		this.logger = LoggerFactory.getLogger(this.getClass());
	}


	public int getReturnedRowIdx() {
		return returnedRowIdx;
	}
	
	/**
	 * Most implementations of this should call super.startSession() first
	 */
	public void startSession() throws SQLException {
		// get the resultsetmetadata
		rsmd = rs.getMetaData();
		int cols = rsmd.getColumnCount();
		columnNames = new String[cols];
		for (int i=1;i<=cols;i++) {
			// jdbc colindex starts with 1 instead of 0 like most arrays
			columnNames[i-1] = rsmd.getColumnLabel(i);
		}
		
	}


	public boolean keepNullRows() {
		return true;
	}

	/**
	 * Called with the cursor already on the new row, so an override can read it to decide;
	 * rejected rows still advance currentRowIdx.
	 */
	public boolean shouldReturnRow() throws SQLException {
		return true;
	}


	public T preprocessRow(T thisRow) throws RecordTransformationException {
		return thisRow;
	}
	
	public List<T> processRows(List<T> in) throws RecordTransformationException {
		return in;
	}

	public T postprocessRow(T thisRow) throws RecordTransformationException {
		return thisRow;
	}
	
	/**
	 * This method should return a new object created from the wrapped resultset row.  Should not
	 * apply any filtering.
	 * 
	 * @return the new object
	 */
	public abstract T mapRow() throws RecordTransformationException,SQLException;
	
	public T getRow() throws RecordTransformationException,SQLException {
		List<T> ret = getRows(1);
		// A row that mapRow turns into null and that is dropped still uses up the one-row limit,
		// so null can come back while more rows remain.
		if (ret.size() > 0) {
			return ret.get(0);
		} else {
			return null;
		}
	}
	
	public List<T> getRows(int maxRows) throws RecordTransformationException,SQLException {
		List<T> results = new ArrayList<T>(maxRows > 0 ? maxRows : 100);
		int batchRowsDone = 0;
		int batchRowsFilteredOut = 0;
		
		// The count is checked before rs.next(), so a full batch leaves the following row unread
		// for the next call. With maxRows <= 0, the whole result set is read.
		while ((maxRows <= 0 || batchRowsDone < maxRows) && rs.next()) {
			currentRowIdx++;
			if (shouldReturnRow()) {
				batchRowsDone++;
				logger.verboseFmt("Converting row {0} to Map",batchRowsDone);
				T thisRow = mapRow();
				// When keepNullRows is false, a null from mapRow skips preprocessing; a null from
				// either step drops the row without counting it in returnedRowIdx.
				if (keepNullRows() || thisRow != null) {
					logger.verboseFmt("Calling preprocessor for this row ({0})",thisRow);
					thisRow = preprocessRow(thisRow);
					logger.verboseObj("ProcessedRow", thisRow);
				}
				if (keepNullRows() || thisRow != null) {
					returnedRowIdx++;
					results.add(thisRow);
				} else {
					logger.verboseFmt("Skipping row {0} (null)",batchRowsDone);
				}
			} else {
				batchRowsFilteredOut++;
			}
		}

		
		logger.verbose("Calling row expansion processor");
		// processRows may return a different list, so postprocessing runs on that list, and its
		// size can differ from the number of rows read.
		results = processRows(results);

		for (int i=0;i<results.size();i++) {
			logger.verbose("Calling row postprocessor");
			results.set(i, postprocessRow(results.get(i)));
		}

		logger.debugFmt("handleBatch processed {0} rows {1} filtered out",batchRowsDone,batchRowsFilteredOut);

		return results;
	}

	
}
