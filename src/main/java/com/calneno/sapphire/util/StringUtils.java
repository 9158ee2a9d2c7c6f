package com.calneno.sapphire.util;

import java.util.Arrays;

/**
 * String utilities: everything in commons-lang's StringUtils, plus the few operations this
 * library adds for SQL names and log lines.
 */
public class StringUtils extends org.apache.commons.lang.StringUtils {
	/** Line breaks with the spaces and tabs around them. */
	private static final String BREAKING_WHITESPACE = "[ \\t]*[\\r\\n\\f\\u000B\\u0085\\u2028\\u2029]+[ \\t]*";

	/**
	 * Qualifies a name with a schema: "schema.name", or the bare name when the schema is null or
	 * empty.
	 */
	public static String qualify(String schema, String name) {
		return isEmpty(schema) ? name : schema + "." + name;
	}

	/**
	 * Joins the lines of a text into one line: each line break, with the spaces around it, becomes
	 * a single space. Null stays null.
	 */
	public static String removeBreakingWhitespace(String s) {
		return replaceBreakingWhitespace(s, " ");
	}

	/**
	 * Replaces each line break, with the spaces around it, by the replacement. Null stays null.
	 */
	public static String replaceBreakingWhitespace(String s, String replacement) {
		return (s == null) ? null : s.replaceAll(BREAKING_WHITESPACE, java.util.regex.Matcher.quoteReplacement(replacement));
	}

	/** Renders an array as "[a, b, c]", nested arrays included; null gives "null". */
	public static String toString(Object[] array) {
		return Arrays.deepToString(array);
	}
}
