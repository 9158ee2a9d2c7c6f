package com.calneno.dbutils.handlers.text;

/**
 * This interface defines whether a column should convert to text/include in the result set,
 * changes its name, and changes its value.
 */
public interface AbstractTextColumnPolicy {

	/**
	 * Specifies whether a column should be included in the output or not.
	 */
	boolean includeColumn(int colIdx, String colName);

	/**
	 * Renames a column in the header row appearing in the text report.
	 */
	String getColumnName(int colIdx, String colName);

	/**
	 * Changes the value of this column.
	 * 
	 * @param val the raw column value.
	 * @returns the string to use for the value of this column.
	 */
	String getColumnValue(int colIdx, String colName, Object val);
}
