package com.calneno.dbutils.handlers.text;

/**
 * Settings shared by delimited and fixed width output: field separator, line ending and header
 * row.
 */
public interface AbstractTextPolicy {
	/**
	 * @return Delimiter character (sequence) to use between fields.
	 */
	String getDelimiter();
	
	/**
	 * @return End of line sequence to use between rows.
	 */
	String getEndOfLine();
	
	/**
	 * @return true to add a header row, or false not to add a header row.
	 */
	boolean shouldAddHeaderRow();
}
