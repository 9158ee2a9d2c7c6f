/*
 * Declares the per-ResultSet handler: startSession prepares it, getRows and getRow read from it,
 * and the other methods are hooks applied to each row or batch. BaseResultSetHandler implements it
 * with a fixed hook order.
 */
package com.calneno.dbutils.handlers;

import java.sql.SQLException;
import java.util.List;

public interface ResultSetHandler<T> {
	
	/**
	 * return maxRows rows, or all rows if maxRows <= 0
	 */
	public List<T> getRows(int maxRows) throws RecordTransformationException,SQLException;
	public T getRow() throws RecordTransformationException,SQLException;

	public void startSession() throws SQLException;
	public boolean keepNullRows();
	public boolean shouldReturnRow() throws SQLException;
	public T preprocessRow(T thisRow) throws RecordTransformationException;

	public List<T> processRows(List<T> in) throws RecordTransformationException;
	public T postprocessRow(T thisRow) throws RecordTransformationException;
	public int getReturnedRowIdx();

}
