package com.calneno.dbutils.handlers.text;

/**
 * Interface defining properties of delimited text output.
 */
public interface DelimitedTextPolicy extends AbstractTextPolicy {
	
	/**
	 * @return true to escape every field, or false not to.
	 */
	boolean shouldAlwaysEscape();

	/**
	 * @return true to escape when field contains space, or false not to.
	 */
	boolean shouldSpacesEscape();
	
	/**
	 * @return true to escape when field contains a quote, or false not to.
	 */
	boolean shouldQuotesEscape();
	
	
	/**
	 * @return true to escape when field contain the delimiter, or false not to.
	 */
	boolean shouldDelimiterEscape();
	
	/**
	 * @return true if the delimeter in a element should be sustituted
	 */
	boolean shouldDelimiterReplace();
	
	/**
	 * @return string to be used where the delimiter occurs in element
	 */
	String getDelimiterReplacement();
}
