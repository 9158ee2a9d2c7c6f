package com.calneno.dbutils.handlers.text;

/**
 * Interface that defines column policy for a fixed with text file.
 */
public interface FixedWidthColumnPolicy extends AbstractTextColumnPolicy {

	/**
	 * Column width.
	 * 
	 * @returns a non-null value to override the default width, 0 to omit the column,
	 *  or null to defer to the default.
	 */
	Integer getColumnWidth(int colIdx, String colName);
	
	/**
	 * Column padding type.
	 * 
	 * @returns a non-null value to override the default padding type,
	 *  or null to defer to the default.
	 */
	FixedWidthPolicy.PaddingType getColumnPaddingType(int colIdx, String colName);
}
