package com.calneno.dbutils.handlers.text;

/**
 * Interface defining properties of fixed width output.
 */
public interface FixedWidthPolicy extends AbstractTextPolicy {
	
	/**
	 * Default column width
	 * @return a non-null number.
	 */
	int getDefaultColumnWidth();
	
	/**
	 * Default column padding type.
	 * @return a non-null type.
	 */
	PaddingType getDefaultColumnPaddingType();
	
	/**
	 * LEFT places padding before the value; RIGHT places it after.
	 */
	static enum PaddingType {
		LEFT,
		RIGHT
	}
}
