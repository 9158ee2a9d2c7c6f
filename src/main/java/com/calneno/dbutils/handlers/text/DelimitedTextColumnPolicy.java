package com.calneno.dbutils.handlers.text;

/**
 * Interface that defines column policy for a delimited text file.
 */
public interface DelimitedTextColumnPolicy extends AbstractTextColumnPolicy {
	
	/**
	 * Checks whether this column should be escaped.
	 * 
	 * @param colIdx column index.
	 * @param colName column name.
	 * @param isHeader true if it is a header row, false for data.
	 * @returns true to escape, false not to, or null to defer to the policy.
	 */
	Boolean shouldEscapeColumn(int colIdx, String colName, boolean isHeader);
}
