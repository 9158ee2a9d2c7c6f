/*
 * Passes every column through unchanged: each one is included under its result-set name, and
 * values become their toString text, with null as an empty string. The width, escape and padding
 * hooks all return null, so the handlers fall back to the table-wide policy.
 */
package com.calneno.dbutils.handlers.text;

/**
 * Default implementation of text column policy.
 */
public class DefaultTextColumnPolicy implements AbstractTextColumnPolicy, FixedWidthColumnPolicy, DelimitedTextColumnPolicy {

	/* (non-Javadoc)
	 * @see com.calneno.dbutils.handlers.text.AbstractTextColumnPolicy#includeColumn(int java.lang.String)
	 */
	@Override
	public boolean includeColumn(int colIdx, String colName) {
		return true;
	}

	/* (non-Javadoc)
	 * @see com.calneno.dbutils.handlers.text.AbstractTextColumnPolicy#getColumnName(int java.lang.String)
	 */
	@Override
	public String getColumnName(int colIdx, String colName) {
		return colName;
	}

	/* (non-Javadoc)
	 * @see com.calneno.dbutils.handlers.text.AbstractTextColumnPolicy#getColumnValue(int java.lang.String java.lang.Object)
	 */
	@Override
	public String getColumnValue(int colIdx, String colName, Object val) {
		// A null value becomes an empty string, so the handlers can call contains on every value;
		// an Integer 42 becomes "42".
		return val==null?"":val.toString();
	}

	@Override
	public Integer getColumnWidth(int colIdx, String colName) {
		// Null, not 0, defers to the default width, because FixedWidthHandler drops any column
		// whose width is 0.
		return null;
	}

	@Override
	public Boolean shouldEscapeColumn(int colIdx, String colName, boolean isHeader) {
		return null;
	}

	@Override
	public FixedWidthPolicy.PaddingType getColumnPaddingType(int colIdx, String colName) {
		return null;
	}
}
