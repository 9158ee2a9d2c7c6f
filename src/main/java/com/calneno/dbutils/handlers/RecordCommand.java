/*
 * Declares a per-row callback that takes a row and its number and returns a row.
 */
package com.calneno.dbutils.handlers;

public interface RecordCommand<T> {
	public T actOnRow(T row,int rowNum);
}
