package com.calneno.sapphire.util;

import com.calneno.collections.properties.DecomposedPropertiesMap;
import com.calneno.collections.properties.SortedProperties;
import com.calneno.logging.LogLevel;
import com.calneno.logging.Logger;
import com.calneno.logging.LoggerFactory;
import com.calneno.logging.VariableLoggerHelper;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.DateTimeFormatterBuilder;
import org.joda.time.format.DateTimeParser;
import org.joda.time.format.ISODateTimeFormat;

/**
 * Utility class for dealing with Java Properties in a standard way.
 * 
 * @see Properties
 * 
 */
public class PropertyUtils {
	
	private static final Logger logger = LoggerFactory.getLoggerFromCaller();
	
	/**
	 * Entries are compared ignoring case. Besides words, the digits "1" and "0" and single letters
	 * are accepted.
	 */
	private final static String[] trueValues = {"yes", "true", "on", "1", "Y", "y"};
	private final static String[] falseValues = {"no", "false", "off", "0", "n", "N"};
	
	/**
	 * Formatters are tried in array order and the first full parse wins, so the order decides
	 * ambiguous digit strings. "12252023" is read by the first as 25 Dec 2023. "20231225" fails
	 * the first, because 20 is no month, and the second reads it as 25 Dec 2023. The last entry
	 * holds several alternative parsers. A value with no year, such as "12-25" for "MM-dd", takes
	 * the formatter's default year. None of these formatters has a printer, so they can only
	 * parse.
	 */
	public final static DateTimeFormatter dateParsers[] = {
		//Permutations of the standard 2-digit and 4-digit dates
		new DateTimeFormatterBuilder().appendMonthOfYear(2).appendDayOfMonth(2).appendYear(2, 4).toFormatter(),
		new DateTimeFormatterBuilder().appendYear(4, 4).appendMonthOfYear(2).appendDayOfMonth(2).toFormatter(),
		//Handle ISO dates, and slightly less ISO dates.
		new DateTimeFormatterBuilder().append(null, new DateTimeParser[]{DateTimeFormat.forPattern("MM-dd").getParser(),
			ISODateTimeFormat.dateElementParser().getParser(), DateTimeFormatUtils.flexibleYMDParser().getParser(),
			DateTimeFormatUtils.flexibleMDYParser().getParser(),
			DateTimeFormat.forPattern("yyyyMMMdd").getParser(),
			DateTimeFormat.forPattern("d MMM yyyy").getParser()}).toFormatter()
	};
	
	/**
	 * The first alternative needs an AM/PM marker after a clock hour of 1 to 12. Minutes, seconds,
	 * a space before the marker and a trailing offset are optional, so "09:30 PM" gives 21:30. The
	 * marker text is matched in the formatter's locale. A 24-hour value such as "21:30:00" has no
	 * marker and is left to the ISO time parser.
	 */
	public final static DateTimeFormatter timeParsers[] = {
		new DateTimeFormatterBuilder().append(null, new DateTimeParser[]{
				new DateTimeFormatterBuilder().append(DateTimeFormat.forPattern("hh").getParser())
					.appendOptional(DateTimeFormat.forPattern(":mm").getParser())
					.appendOptional(DateTimeFormat.forPattern(":ss").getParser())
					.appendOptional(new DateTimeFormatterBuilder().appendLiteral(' ').toParser())
					.append(new DateTimeFormatterBuilder().appendHalfdayOfDayText().toParser())
					.appendOptional(new DateTimeFormatterBuilder().appendTimeZoneOffset("Z", true, 2, 4).toParser())
					.toParser(),
				ISODateTimeFormat.timeParser().getParser()
		}).toFormatter()
	};
	
	/**
	 * ISO is tried before the SQL form. The ISO parser also accepts a date alone, so "2023-12-25"
	 * parses as midnight of that day.
	 */
	public final static DateTimeFormatter dateTimeParsers[] = {ISODateTimeFormat.dateTimeParser(), DateTimeFormatUtils.sqlDateTimeOffsetFmtParser()};
	
	/**
	 * This method checks to see if a {@code String} is <b>{@code null}</b>, and prints {@code "null"} in that case, and
	 * the {@code String} otherwise.
	 * 
	 * @param val Value to print
	 * @return If {@code val} is {@code null}, {@code "null"}, otherwise {@code val}.
	 */
	public static String safePrint(String val) {
		return (val == null) ? "null" : val;
	}
	
	/**
	 * This method checks to see if an {@code Object} is <b>{@code null}</b>, and prints {@code "null"} in that case, and
	 * {@code val.toString()} otherwise.
	 * 
	 * @param val Value to print
	 * @return If {@code val} is {@code null}, {@code "null"}, otherwise {@code val.toString()}.
	 */
	public static String safePrint(Object val) {
		// Null yields the text "null" rather than an exception. Any other object is shown by its
		// own toString.
		return (val == null) ? "null" : val.toString();
	}
	
	/**
	 * This method converts a {@code String} value to an {@link Integer} value.
	 * 
	 * @param val The value to convert to an {@code Integer}.  If {@code null}, {@code defValue} is returned.
	 * @param defValue Value to use if {@code val} is {@code null} or cannot be parsed.
	 * @return An {@code Integer} object parsed from {@code val}, or {@code defValue} if it is {@code null} or not a valid
	 *         {@code Integer} string.
	 * 
	 * @see Integer#parseInt(String)
	 * @see Integer
	 * @see String
	 * @see String#valueOf(int)
	 */
	public static Integer getInteger(String val, Integer defValue) {
		if (val == null)
			return defValue;
		
		try {
			// parseInt accepts an optional sign but no spaces or decimal point. "", " 5", "1.0"
			// and out-of-range values such as "2147483648" all return defValue.
			return Integer.parseInt(val);
		} catch (NumberFormatException e) {}
		
		return defValue;
	}
	
	/**
	 * This method converts a {@code String} value to an {@code int} value.
	 * 
	 * @param val The value to convert to an {@code int}.  If {@code null}, {@code defValue} is returned.
	 * @param defValue Value to use if {@code val} is {@code null} or cannot be parsed.
	 * @return An {@code int} parsed from {@code val}, or {@code defValue} if it is {@code null} or not a valid
	 *         {@code Integer} string.
	 * 
	 * @see Integer#parseInt(String)
	 * @see Integer
	 * @see String
	 * @see String#valueOf(int)
	 */
	public static int getInteger(String val, int defValue) {
		if (val == null)
			return defValue;
		
		try {
			// Same rules as the boxed overload. A bad or out-of-range string yields defValue, not
			// an exception.
			return Integer.parseInt(val);
		} catch (NumberFormatException e) {}
		
		return defValue;
	}
	
	/**
	 * This method converts a {@code String} value to an {@link Integer} value, with defValue as {@code null}.
	 * 
	 * @param val The value to convert to an {@code Integer}.  If {@code null}, {@code null} is returned.
	 * @return An {@code Integer} object parsed from {@code val}, or {@code null} if it is {@code null} or not a valid
	 *         {@code Integer} string.
	 * 
	 * @see Integer#parseInt(String)
	 * @see Integer
	 * @see String
	 * @see String#valueOf(int)
	 */
	public static Integer getInteger(String val) {
		return getInteger(val, (Integer)null);
	}
	
	/**
	 * This method converts a string representation of an {@link Integer} from properties to an actual <b>
	 * {@code Integer}</b>, using {@code defValue} as the result in case any steps fail.
	 * 
	 * @param prop The properties the value is stored within.
	 * @param key The string-form key indicating where within the {@code prop} object store the property desired.
	 * @param defValue Value to use as the result if {@code prop} or {@code key} is {@code null}, or the value cannot be
	 *        parsed.
	 * @return An {@code Integer} object parsed from the property, or {@code defValue} if it is {@code null} or not a valid
	 *         {@code Integer} string.
	 * 
	 * @see #getInteger(String, Integer)
	 */
	public static Integer getIntegerProperty(Properties prop, String key, Integer defValue) {
		if (prop == null || key == null)
			return defValue;
		
		return getInteger(prop.getProperty(key), defValue);
	}
	
	/**
	 * This method converts a string representation of an {@link Integer} from properties to an actual {@code int}, using
	 * {@code defValue} as the result in case any steps fail.
	 * 
	 * @param prop The properties the value is stored within.
	 * @param key The string-form key indicating where within the {@code prop} object store the property desired.
	 * @param defValue Value to use as the result if {@code prop} or {@code key} is {@code null}, or the value cannot be
	 *        parsed.
	 * @return An {@code int} parsed from the property, or {@code defValue} if it is {@code null} or not a valid
	 *         {@code Integer} string.
	 * 
	 * @see #getInteger(String, int)
	 */
	public static int getIntegerProperty(Properties prop, String key, int defValue) {
		if (prop == null || key == null)
			return defValue;
		
		return getInteger(prop.getProperty(key), defValue);
	}
	
	/**
	 * This method converts a string representation of an {@link Integer} from Properties to an actual {@code 
	 * Integer}, using {@code null} as the result in case any steps fail.
	 * 
	 * @param prop The Properties the value is stored within.
	 * @param key The string-form key indicating where within the {@code prop} object store the property desired.
	 * @return An {@code Integer} parsed from the property, or {@code null} if it is {@code null} or not a valid 
	 *         {@code Integer} string.
	 * 
	 * @see #getInteger(String, Integer)
	 */
	public static Integer getIntegerProperty(Properties prop, String key) {
		// A null default can bind only the Integer overload. A missing or unparsable value
		// therefore gives null here, never 0.
		return getIntegerProperty(prop, key, null);
	}
	
	/**
	 * This method converts a {@code String} value to a {@link Float} value.
	 * 
	 * @param val The value to convert to a {@code Float}.  If {@code null}, {@code defValue} is returned.
	 * @param defValue Value to use if {@code val} is {@code null} or cannot be parsed.
	 * @return A {@code Float} object parsed from {@code val}, or {@code defValue} if it is {@code null} or not a valid 
	 *         {@code Float} string.
	 * 
	 * @see Float
	 * @see String
	 * @see String#valueOf(float)
	 */
	public static Float getFloat(String val, Float defValue) {
		if (val == null)
			return defValue;
		
		try {
			// parseFloat trims surrounding whitespace and accepts "NaN", "Infinity", exponents and
			// a trailing f or d. Overflow gives infinity instead of an exception, so "1e50"
			// returns Infinity, not defValue.
			return Float.parseFloat(val);
		} catch (NumberFormatException e) {}
		
		return defValue;
	}
	
	/**
	 * This method converts a {@code String} value to a {@code float} value.
	 * 
	 * @param val The value to convert to an {@code float}.  If {@code null}, {@code defValue} is returned.
	 * @param defValue Value to use if {@code val} is {@code null} or cannot be parsed.
	 * @return A {@code float} parsed from {@code val}, or {@code defValue} if it is {@code null} or not a valid 
	 *         {@code Float} string.
	 * 
	 * @see Float
	 * @see String
	 * @see String#valueOf(float)
	 */
	public static float getFloat(String val, float defValue) {
		if (val == null)
			return defValue;
		
		try {
			// Same parsing as the boxed overload; "1e50" gives Infinity here too.
			return Float.parseFloat(val);
		} catch (NumberFormatException e) {}
		
		return defValue;
	}
	
	/**
	 * This method converts a {@code String} value to a {@link Float} value, with defValue as {@code null}.
	 * 
	 * @param val The value to convert to a {@code Float}.  If {@code null}, {@code null} is returned.
	 * @return A {@code Float} object parsed from {@code val}, or {@code null} if it is {@code null} or not a valid 
	 *         {@code Float} string.
	 * 
	 * @see Float
	 * @see String
	 * @see String#valueOf(float)
	 */
	public static Float getFloat(String val) {
		return getFloat(val, (Float)null);
	}
	
	/**
	 * This method converts a string representation of a {@link Float} from properties to an actual <b>
	 * {@code Float}</b>, using {@code defValue} as the result in case any steps fail.
	 * 
	 * @param prop The properties the value is stored within.
	 * @param key The string-form key indicating where within the {@code prop} object store the property desired.
	 * @param defValue Value to use as the result if {@code prop} or {@code key} is {@code null}, or the value cannot be
	 *        parsed.
	 * @return A {@code Float} object parsed from the property, or {@code defValue} if it is {@code null} or not a valid 
	 *         {@code Float} string.
	 * 
	 * @see #getFloat(String, Float)
	 */
	public static Float getFloatProperty(Properties prop, String key, Float defValue) {
		if (prop == null || key == null)
			return defValue;
		
		return getFloat(prop.getProperty(key), defValue);
	}
	
	/**
	 * This method converts a string representation of a {@link Float} from properties to an actual {@code float}, 
	 * using {@code defValue} as the result in case any steps fail.
	 * 
	 * @param prop The properties the value is stored within.
	 * @param key The string-form key indicating where within the {@code prop} object store the property desired.
	 * @param defValue Value to use as the result if {@code prop} or {@code key} is {@code null}, or the value cannot be
	 *        parsed.
	 * @return A {@code float} parsed from the property, or {@code defValue} if it is {@code null} or not a valid 
	 *         {@code Float} string.
	 * 
	 * @see #getFloat(String, float)
	 */
	public static float getFloatProperty(Properties prop, String key, float defValue) {
		if (prop == null || key == null)
			return defValue;
		
		return getFloat(prop.getProperty(key), defValue);
	}
	
	/**
	 * This method converts a string representation of a {@link Float} from Properties to an actual {@code 
	 * Float}, using {@code null} as the result in case any steps fail.
	 * 
	 * @param prop The Properties the value is stored within.
	 * @param key The string-form key indicating where within the {@code prop} object store the property desired.
	 * @return A {@code Float} parsed from the property, or {@code null} if it is {@code null} or not a valid 
	 *         {@code Float} string.
	 * 
	 * @see #getFloat(String, Float)
	 */
	public static Float getFloatProperty(Properties prop, String key) {
		return getFloatProperty(prop, key, (Float)null);
	}
	
	/**
	 * This method converts a {@code String} value to a {@link Double} value.
	 * 
	 * @param val The value to convert to a {@code Double}.  If {@code null}, {@code defValue} is returned.
	 * @param defValue Value to use if {@code val} is {@code null} or cannot be parsed.
	 * @return A {@code Double} object parsed from {@code val}, or {@code defValue} if it is {@code null} or not a valid 
	 *         {@code Double} string.
	 * 
	 * @see Double
	 * @see Double#parseDouble(String)
	 * @see String
	 * @see String#valueOf(double)
	 */
	public static Double getDouble(String val, Double defValue) {
		if (val == null)
			return defValue;
		
		try {
			// parseDouble has the same grammar as parseFloat. "1e400" overflows to Infinity rather
			// than falling back to defValue.
			return Double.parseDouble(val);
		} catch (NumberFormatException e) {}
		
		return defValue;
	}
	
	/**
	 * This method converts a {@code String} value to a {@code double} value.
	 * 
	 * @param val The value to convert to an {@code double}.  If {@code null}, {@code defValue} is returned.
	 * @param defValue Value to use if {@code val} is {@code null} or cannot be parsed.
	 * @return A {@code double} parsed from {@code val}, or {@code defValue} if it is {@code null} or not a valid 
	 *         {@code Double} string.
	 * 
	 * @see Double
	 * @see Double#parseDouble(String)
	 * @see String
	 * @see String#valueOf(double)
	 */
	public static double getDouble(String val, double defValue) {
		if (val == null)
			return defValue;
		
		try {
			return Double.parseDouble(val);
		} catch (NumberFormatException e) {}
		
		return defValue;
	}
	
	/**
	 * This method converts a {@code String} value to a {@link Double} value, with defValue as {@code null}.
	 * 
	 * @param val The value to convert to a {@code Double}.  If {@code null}, {@code null} is returned.
	 * @return A {@code Double} object parsed from {@code val}, or {@code null} if it is {@code null} or not a valid 
	 *         {@code Double} string.
	 * 
	 * @see Double
	 * @see Double#parseDouble(String)
	 * @see String
	 * @see String#valueOf(double)
	 */
	public static Double getDouble(String val) {
		return getDouble(val, (Double)null);
	}
	
	/**
	 * This method converts a string representation of a {@link Double} from properties to an actual <b>
	 * {@code Double}</b>, using {@code defValue} as the result in case any steps fail.
	 * 
	 * @param prop The properties the value is stored within.
	 * @param key The string-form key indicating where within the {@code prop} object store the property desired.
	 * @param defValue Value to use as the result if {@code prop} or {@code key} is {@code null}, or the value cannot be
	 *        parsed.
	 * @return A {@code Double} object parsed from the property, or {@code defValue} if it is {@code null} or not a valid 
	 *         {@code Double} string.
	 * 
	 * @see #getDouble(String, Double)
	 */
	public static Double getDoubleProperty(Properties prop, String key, Double defValue) {
		if (prop == null || key == null)
			return defValue;
		
		return getDouble(prop.getProperty(key), defValue);
	}
	
	/**
	 * This method converts a string representation of a {@link Double} from properties to an actual {@code 
	 * double}, using {@code defValue} as the result in case any steps fail.
	 * 
	 * @param prop The properties the value is stored within.
	 * @param key The string-form key indicating where within the {@code prop} object store the property desired.
	 * @param defValue Value to use as the result if {@code prop} or {@code key} is {@code null}, or the value cannot be
	 *        parsed.
	 * @return A {@code double} parsed from the property, or {@code defValue} if it is {@code null} or not a valid 
	 *         {@code double} string.
	 * 
	 * @see #getDouble(String, double)
	 */
	public static double getDoubleProperty(Properties prop, String key, double defValue) {
		if (prop == null || key == null)
			return defValue;
		
		return getDouble(prop.getProperty(key), defValue);
	}
	
	/**
	 * This method converts a string representation of a {@link Double} from Properties to an actual {@code 
	 * Double}, using {@code null} as the result in case any steps fail.
	 * 
	 * @param prop The Properties the value is stored within.
	 * @param key The string-form key indicating where within the {@code prop} object store the property desired.
	 * @return A {@code Double} parsed from the property, or {@code null} if it is {@code null} or not a valid 
	 *         {@code Double} string.
	 * 
	 * @see #getDouble(String, Double)
	 */
	public static Double getDoubleProperty(Properties prop, String key) {
		return getDoubleProperty(prop, key, (Double)null);
	}
	
	/**
	 * This method converts a {@code String} value to a {@link Long} value.
	 * 
	 * @param val The value to convert to a {@code Long}.  If {@code null}, {@code defValue} is returned.
	 * @param defValue Value to use if {@code val} is {@code null} or cannot be parsed.
	 * @return A {@code Long} object parsed from {@code val}, or {@code defValue} if it is {@code null} or not a valid 
	 *         {@code Long} string.
	 * 
	 * @see Long#parseLong(String)
	 * @see Long
	 * @see String
	 * @see String#valueOf(long)
	 */
	public static Long getLong(String val, Long defValue) {
		if (val == null)
			return defValue;
		
		try {
			// parseLong follows the parseInt rules. "9223372036854775808" is out of range and
			// returns defValue.
			return Long.parseLong(val);
		} catch (NumberFormatException e) {}
		
		return defValue;
	}
	
	/**
	 * This method converts a {@code String} value to an {@code long} value.
	 * 
	 * @param val The value to convert to a {@code long}.  If {@code null}, {@code defValue} is returned.
	 * @param defValue Value to use if {@code val} is {@code null} or cannot be parsed.
	 * @return A {@code long} parsed from {@code val}, or {@code defValue} if it is {@code null} or not a valid 
	 *         {@code Long} string.
	 * 
	 * @see Long#parseLong(String)
	 * @see Long
	 * @see String
	 * @see String#valueOf(long)
	 */
	public static long getLong(String val, long defValue) {
		if (val == null)
			return defValue;
		
		try {
			return Long.parseLong(val);
		} catch (NumberFormatException e) {}
		
		return defValue;
	}
	
	/**
	 * This method converts a {@code String} value to a {@link Long} value, with defValue as {@code null}.
	 * 
	 * @param val The value to convert to a {@code Long}.  If {@code null}, {@code null} is returned.
	 * @return A {@code Long} object parsed from {@code val}, or {@code null} if it is {@code null} or not a valid 
	 *         {@code Long} string.
	 * 
	 * @see Long#parseLong(String)
	 * @see Long
	 * @see String
	 * @see String#valueOf(long)
	 */
	public static Long getLong(String val) {
		return getLong(val, (Long)null);
	}
	
	/**
	 * This method converts a string representation of a {@link Long} from properties to an actual <b>
	 * {@code Long}</b>, using {@code defValue} as the result in case any steps fail.
	 * 
	 * @param prop The properties the value is stored within.
	 * @param key The string-form key indicating where within the {@code prop} object store the property desired.
	 * @param defValue Value to use as the result if {@code prop} or {@code key} is {@code null}, or the value cannot be
	 *        parsed.
	 * @return A {@code Long} object parsed from the property, or {@code defValue} if it is {@code null} or not a valid 
	 *         {@code Long} string.
	 * 
	 * @see #getLong(String, Long)
	 */
	public static Long getLongProperty(Properties prop, String key, Long defValue) {
		if (prop == null || key == null)
			return defValue;
		
		return getLong(prop.getProperty(key), defValue);
	}
	
	/**
	 * This method converts a string representation of a {@link Long} from properties to an actual {@code 
	 * long}, using {@code defValue} as the result in case any steps fail.
	 * 
	 * @param prop The properties the value is stored within.
	 * @param key The string-form key indicating where within the {@code prop} object store the property desired.
	 * @param defValue Value to use as the result if {@code prop} or {@code key} is {@code null}, or the value cannot be
	 *        parsed.
	 * @return A {@code long} parsed from the property, or {@code defValue} if it is {@code null} or not a valid 
	 *         {@code long} string.
	 * 
	 * @see #getLong(String, long)
	 */
	public static long getLongProperty(Properties prop, String key, long defValue) {
		if (prop == null || key == null)
			return defValue;
		
		return getLong(prop.getProperty(key), defValue);
	}
	
	/**
	 * This method converts a string representation of a {@link Long} from Properties to an actual {@code 
	 * Long}, using {@code null} as the result in case any steps fail.
	 * 
	 * @param prop The Properties the value is stored within.
	 * @param key The string-form key indicating where within the {@code prop} object store the property desired.
	 * @return A {@code Long} parsed from the property, or {@code null} if it is {@code null} or not a valid 
	 *         {@code Long} string.
	 * 
	 * @see #getLong(String, Long)
	 */
	public static Long getLongProperty(Properties prop, String key) {
		return getLongProperty(prop, key, (Long)null);
	}
	
	/**
	 * This method converts a {@code String} value to a {@link Boolean} value.  It parses several possible values of 
	 * {@code "yes", "true", "on", "1", "y", "Y"}, as well as the negations of those values, and in any possibility
	 * other than that, the value passed in {@code defValue} is used.
	 * 
	 * @param val The value to convert to a {@code Boolean}.  If {@code null}, {@code defValue} is returned.
	 * @param defValue Value to use if {@code val} is {@code null} or not recognized.
	 * @return A {@code Boolean} object parsed from {@code val}, or {@code defValue} if it is {@code null} or not a 
	 *         valid {@code Boolean} string.
	 * 
	 * @see Boolean
	 * @see #trueValues
	 * @see String#equalsIgnoreCase(String)
	 * @see String
	 * @see String#valueOf(boolean)
	 */
	public static Boolean getBoolean(String val, Boolean defValue) {
		if (val == null)
			return defValue;
		
		// Matching ignores case, so "YES", "On" and "TRUE" count. Spaces are not trimmed, so "
		// yes" falls through to defValue. The two lists share no entry, so checking the true list
		// first does not change any result.
		for (String tstVal : trueValues)
			if (val.equalsIgnoreCase(tstVal))
				return true;
		
		for (String tstVal : falseValues)
			if (val.equalsIgnoreCase(tstVal))
				return false;
		
		return defValue;
	}
	
	/**
	 * This method converts a {@code String} value to a {@code boolean} value.  It parses several possible values of 
	 * {@code "yes", "true", "on", "1", "y", "Y"}, as well as the negations of those values, and in any possibility
	 * other than that, the value passed in {@code defValue} is used.
	 * 
	 * @param val The value to convert to a {@code boolean}.  If {@code null}, {@code defValue} is returned.
	 * @param defValue Value to use if {@code val} is {@code null} or not recognized.
	 * @return A {@code boolean} parsed from {@code val}, or {@code defValue} if it is {@code null} or not a 
	 *         valid {@code Boolean} string.
	 * 
	 * @see Boolean
	 * @see #trueValues
	 * @see String#equalsIgnoreCase(String)
	 * @see String
	 * @see String#valueOf(boolean)
	 */
	public static boolean getBoolean(String val, boolean defValue) {
		if (val == null)
			return defValue;
		
		// Same matching as the boxed overload. An unrecognized string returns the primitive
		// default.
		for (String tstVal : trueValues)
			if (val.equalsIgnoreCase(tstVal))
				return true;
		
		for (String tstVal : falseValues)
			if (val.equalsIgnoreCase(tstVal))
				return false;
		
		return defValue;
	}
	
	/**
	 * This method converts a {@code String} value to a {@link Boolean} value.  It parses several possible values of 
	 * {@code "yes", "true", "on", "1", "y", "Y"}, as well as the negations of those values, and in any possibility
	 * other than that, {@code null} is returned.
	 * 
	 * @param val The value to convert to a {@code Boolean}.  If {@code null}, {@code null} is returned.
	 * @return A {@code Boolean} object parsed from {@code val}, or {@code null} if it is {@code null} or not a valid 
	 *         {@code Boolean} string.
	 * 
	 * @see Boolean
	 * @see #trueValues
	 * @see String#equalsIgnoreCase(String)
	 * @see String
	 * @see String#valueOf(boolean)
	 */
	public static Boolean getBoolean(String val) {
		return getBoolean(val, (Boolean)null);
	}
	
	/**
	 * This method converts a string representation of a {@link Boolean} from properties to an actual <b>
	 * {@code Boolean}</b>, using {@code defValue} as the result in case any steps fail.
	 * 
	 * @param prop The properties the value is stored within.
	 * @param key The string-form key indicating where within the {@code prop} object store the property desired.
	 * @param defValue Value to use as the result if {@code prop} or {@code key} is {@code null}, or the value cannot be
	 *        parsed.
	 * @return A {@code Boolean} object parsed from the property, or {@code defValue} if it is {@code null} or not a valid 
	 *         {@code Boolean} string.
	 * 
	 * @see #getBoolean(String, Boolean)
	 */
	public static Boolean getBooleanProperty(Properties prop, String key, Boolean defValue) {
		if (prop == null || key == null)
			return defValue;
		
		return getBoolean(prop.getProperty(key), defValue);
	}
	
	/**
	 * This method converts a string representation of a {@link Boolean} from properties to an actual {@code 
	 * boolean}, using {@code defValue} as the result in case any steps fail.
	 * 
	 * @param prop The properties the value is stored within.
	 * @param key The string-form key indicating where within the {@code prop} object store the property desired.
	 * @param defValue Value to use as the result if {@code prop} or {@code key} is {@code null}, or the value cannot be
	 *        parsed.
	 * @return A {@code boolean} parsed from the property, or {@code defValue} if it is {@code null} or not a valid 
	 *         {@code boolean} string.
	 * 
	 * @see #getBoolean(String, boolean)
	 */
	public static boolean getBooleanProperty(Properties prop, String key, boolean defValue) {
		if (prop == null || key == null)
			return defValue;
		
		return getBoolean(prop.getProperty(key), defValue);
	}
	
	/**
	 * This method converts a string representation of a {@link Boolean} from Properties to an actual {@code 
	 * Boolean}, using {@code null} as the result in case any steps fail.
	 * 
	 * @param prop The Properties the value is stored within.
	 * @param key The string-form key indicating where within the {@code prop} object store the property desired.
	 * @return A {@code Boolean} parsed from the property, or {@code null} if it is {@code null} or not a valid 
	 *         {@code Boolean} string.
	 * 
	 * @see #getBoolean(String)
	 */
	public static Boolean getBooleanProperty(Properties prop, String key) {
		return getBooleanProperty(prop, key, (Boolean)null);
	}
	
	/**
	 * This method converts a {@code String} value to a {@link DateTime} value, keeping the parsed offset.  The parsers
	 * in {@link #dateTimeParsers} are tried in order:
	 * <ul>
	 *     <li>ISO8601 date/time, with offsets (Z/+10:00/-06:30 etc)
	 *     <li>SQL date/time with time zone offset
	 * </ul>
	 * 
	 * @param val The value to convert to a {@code DateTime}.  If {@code null}, {@code defValue} is returned.
	 * @param defValue Value to use if {@code val} is {@code null} or cannot be parsed.
	 * @return A {@code DateTime} object parsed from {@code val}, or {@code defValue} if it is {@code null} or not a 
	 *         valid date/time string.
	 * 
	 * @see DateTime
	 * @see String
	 * @see ISODateTimeFormat#dateTimeParser()
	 * @see DateTimeFormatUtils#sqlDateTimeOffsetFmtParser()
	 */
	public static DateTime getDateTime(String val, DateTime defValue) {
		if (val == null)
			return defValue;
		
		for (DateTimeFormatter dp : dateTimeParsers) {
			// A formatter without a parser throws UnsupportedOperationException. Malformed text,
			// and out-of-range fields such as month 13, throw IllegalArgumentException. Both are
			// treated as a failed attempt, and the next formatter is tried.
			try {
				// withOffsetParsed keeps the offset found in the text as the zone of the result.
				// "2023-12-25T10:00:00+02:00" stays at 10:00 +02:00 instead of being moved to the
				// default zone. Text without an offset gets the default zone.
				DateTime dt = dp.withOffsetParsed().parseDateTime(val);
				
				if (dt == null)
					continue;
				
				return dt;
			} catch (UnsupportedOperationException e) {
			} catch (IllegalArgumentException e) {
			}
		}
		
		return defValue;
	}
	
	/**
	 * This method converts a {@code String} value to a {@link DateTime} value, defaulting to {@code null}.
	 * 
	 * @param val The value to convert to a {@code DateTime}.  If {@code null}, {@code null} is returned.
	 * @return A {@code DateTime} object parsed from {@code val}, or {@code null} if it is {@code null} or not a 
	 *         valid date/time string.
	 * 
	 * @see DateTime
	 * @see String
	 * @see #getDateTime(String, DateTime)
	 * @see ISODateTimeFormat#dateTimeParser()
	 * @see DateTimeFormatUtils#sqlDateTimeOffsetFmtParser()
	 */
	public static DateTime getDateTime(String val) {
		return getDateTime(val, (DateTime)null);
	}
	
	/**
	 * This method converts a string representation of a {@link DateTime} from properties to an actual <b>
	 * {@link DateTime}</b>, using {@code defValue} as the result in case any steps fail.
	 * 
	 * @param prop The properties the value is stored within.
	 * @param key The string-form key indicating where within the {@code prop} object store the property desired.
	 * @param defValue Value to use as the result if {@code prop} or {@code key} is {@code null}, or the value cannot be
	 *        parsed.
	 * @return A {@link DateTime} object parsed from the property, or {@code defValue} if it is {@code null} or not a 
	 *         valid date/time string.
	 * 
	 * @see #getDateTime(String, DateTime)
	 */
	public static DateTime getDateTimeProperty(Properties prop, String key, DateTime defValue) {
		if (prop == null || key == null)
			return defValue;
		
		return getDateTime(prop.getProperty(key), defValue);
	}
	
	/**
	 * This method converts a string representation of a {@link DateTime} from properties to an actual <b>
	 * {@link DateTime}</b>, using {@code null} as the result in case any steps fail.
	 * 
	 * @param prop The properties the value is stored within.
	 * @param key The string-form key indicating where within the {@code prop} object store the property desired.
	 * @return A {@link DateTime} object parsed from the property, or {@code null} if it is {@code null} or not a valid 
	 *         date/time string.
	 * 
	 * @see #getDateTime(String)
	 */
	public static DateTime getDateTimeProperty(Properties prop, String key) {
		return getDateTimeProperty(prop, key, (DateTime)null);
	}
	
	/**
	 * JodaTime {@code LocalDate} values are parsed by trying each of the parsers in {@link #dateParsers} in order, and
	 * the first one that succeeds is used.  If none succeeds, {@code defDate} is returned.
	 * 
	 * @param val The value to convert to a {@code LocalDate}.  If {@code null}, {@code defDate} is returned.
	 * @param defDate The date to use in case parsing does not work.
	 * @return A {@code LocalDate} object parsed from {@code val}, or {@code defDate} if not parsable.
	 * 
	 * @see LocalDate
	 * @see #dateParsers
	 * @see #getLocalDateProperty(Properties, String)
	 * @see #getLocalDateProperty(Properties, String, LocalDate)
	 */
	public static LocalDate getLocalDate(String val, LocalDate defDate) {
		if (val == null)
			return defDate;
		
		for (DateTimeFormatter dp : dateParsers) {
			try {
				DateTime dt = dp.parseDateTime(val);
				
				if (dt == null)
					continue;
				
				// Any time-of-day part is dropped. Only the calendar date of the first successful
				// parse is kept.
				return dt.toLocalDate();
			} catch (UnsupportedOperationException e) {
			} catch (IllegalArgumentException e) {
			}
		}
		
		return defDate;
	}
	
	/**
	 * Local date values are parsed by trying each of the parsers in {@link #dateParsers} in order, and the first one
	 * that succeeds is used.
	 * 
	 * @param val The value to convert to a {@code LocalDate}.  If {@code null}, {@code null} is returned.
	 * @return A {@code LocalDate} object parsed from {@code val}, or {@code null} if it is {@code null} or not parsable.
	 * 
	 * @see LocalDate
	 * @see #getLocalDate(String, LocalDate)
	 * @see #dateParsers
	 * @see #getLocalDateProperty(Properties, String)
	 * @see #getLocalDateProperty(Properties, String, LocalDate)
	 */
	public static LocalDate getLocalDate(String val) {
		return getLocalDate(val, (LocalDate)null);
	}
	
	/**
	 * This method converts a property value to a {@link LocalDate} value, with defValue as {@code null}.
	 * 
	 * @param prop The per-element properties to retrieve the thing from.
	 * @param key The key which the value is looked up from.
	 * @return A {@code LocalDate} parsed from the property, or {@code null} if it is {@code null} or not a valid
	 *         date string.
	 * 
	 * @see #getLocalDate(String)
	 */
	public static LocalDate getLocalDateProperty(Properties prop, String key) {
		return getLocalDateProperty(prop, key, (LocalDate)null);
	}
	
	/**
	 * This method converts a property value to a {@link LocalDate} value.
	 * 
	 * @param prop The per-element properties to retrieve the thing from.
	 * @param key The key which the value is looked up from.
	 * @param defValue Value to use if {@code prop} or {@code key} is {@code null}, or the value cannot be parsed.
	 * @return A {@code LocalDate} parsed from the property, or {@code defValue} if it is {@code null} or not a valid
	 *         date string.
	 * 
	 * @see #getDate(String, Date)
	 * @see #getLocalDate(String, LocalDate)
	 */
	public static LocalDate getLocalDateProperty(Properties prop, String key, LocalDate defValue) {
		if (prop == null || key == null)
			return defValue;
		
		return getLocalDate(prop.getProperty(key), defValue);
	}
	
	/**
	 * This method converts a {@code String} value to a {@link LocalTime} value, trying each of the parsers in
	 * {@link #timeParsers} in order.  If none succeeds, the value passed in {@code defTime} is used.
	 * 
	 * @param val The value to convert to a {@code LocalTime}.  If {@code null}, {@code defTime} is returned.
	 * @param defTime Value to use if {@code val} is {@code null} or cannot be parsed.
	 * @return A {@code LocalTime} object parsed from {@code val}, or {@code defTime} if it is {@code null} or not a 
	 *         valid time string.
	 * 
	 * @see LocalTime
	 * @see #getTime(String, Date)
	 */
	public static LocalTime getLocalTime(String val, LocalTime defTime) {
		if (val == null)
			return defTime;
		
		for (DateTimeFormatter tp : timeParsers) {
			try {
				// The offset the first alternative may read is not kept. The time is converted to
				// the default zone before toLocalTime, so "09:30 PM" with an offset can yield a
				// different local hour.
				DateTime dt = tp.parseDateTime(val);
				
				if (dt == null)
					continue;
				
				return dt.toLocalTime();
			} catch (UnsupportedOperationException e) {
			} catch (IllegalArgumentException e) {
			}
		}
		
		return defTime;
	}
	
	/**
	 * This method converts a {@code String} value to a {@link LocalTime} value, defaulting to {@code null}.
	 * 
	 * @param val The value to convert to a {@code LocalTime}.  If {@code null}, {@code null} is returned.
	 * @return A {@code LocalTime} object parsed from {@code val}, or {@code null} if it is {@code null} or not a 
	 *         valid time string.
	 * 
	 * @see LocalTime
	 * @see #getLocalTime(String, LocalTime)
	 */
	public static LocalTime getLocalTime(String val) {
		return getLocalTime(val, (LocalTime)null);
	}
	
	/**
	 * This method converts a property value to a {@link LocalTime} value, with defValue as {@code null}.
	 * 
	 * @param prop The per-element properties to retrieve the thing from.
	 * @param key The key which the value is looked up from.
	 * @return A {@code LocalTime} parsed from the property, or {@code null} if it is {@code null} or not a valid
	 *         time string.
	 * 
	 * @see #getLocalTime(String)
	 */
	public static LocalTime getLocalTimeProperty(Properties prop, String key) {
		return getLocalTimeProperty(prop, key, (LocalTime)null);
	}
	
	/**
	 * This method converts a property value to a {@link LocalTime} value.
	 * 
	 * @param prop The per-element properties to retrieve the thing from.
	 * @param key The key which the value is looked up from.
	 * @param defValue Value to use if {@code prop} or {@code key} is {@code null}, or the value cannot be parsed.
	 * @return A {@link LocalTime} parsed from the property, or {@code defValue} if it is {@code null} or not a valid
	 *         time string.
	 * 
	 * @see #getLocalTime(String, LocalTime)
	 */
	public static LocalTime getLocalTimeProperty(Properties prop, String key, LocalTime defValue) {
		if (prop == null || key == null)
			return defValue;
		
		return getLocalTime(prop.getProperty(key), defValue);
	}
	
	/**
	 * This method converts a {@code String} value to a {@link LocalDateTime} value, trying each of the parsers in
	 * {@link #dateTimeParsers} in order.  If none succeeds, the value passed in {@code defDateTime} is used.
	 * 
	 * @param val The value to convert to a {@code LocalDateTime}.  If {@code null}, {@code defDateTime} is returned.
	 * @param defDateTime Value to use if {@code val} is {@code null} or cannot be parsed.
	 * @return A {@code LocalDateTime} object parsed from {@code val}, or {@code defDateTime} if it is {@code null} or 
	 *         not a valid date/time string.
	 * 
	 * @see LocalDateTime
	 * @see #getDateTime(String, DateTime)
	 */
	public static LocalDateTime getLocalDateTime(String val, LocalDateTime defDateTime) {
		if (val == null)
			return defDateTime;
		
		for (DateTimeFormatter dp : dateTimeParsers) {
			try {
				// Unlike getDateTime, this parse does not keep the parsed offset. A value carrying
				// an offset is first converted to the default zone, and then the local part is
				// taken. "2023-12-25T10:00:00Z" gives 05:00 when the default zone is five hours
				// behind UTC.
				DateTime dt = dp.parseDateTime(val);
				
				if (dt == null)
					continue;
				
				return dt.toLocalDateTime();
			} catch (UnsupportedOperationException e) {
			} catch (IllegalArgumentException e) {
			}
		}
		
		return defDateTime;
	}
	
	/**
	 * This method converts a {@code String} value to a {@link LocalDateTime} value, defaulting to {@code null}.
	 * 
	 * @param val The value to convert to a {@code LocalDateTime}.  If {@code null}, {@code null} is returned.
	 * @return A {@code LocalDateTime} object parsed from {@code val}, or {@code null} if it is {@code null} or not a 
	 *         valid date/time string.
	 * 
	 * @see LocalDateTime
	 * @see #getLocalDateTime(String, LocalDateTime)
	 */
	public static LocalDateTime getLocalDateTime(String val) {
		return getLocalDateTime(val, (LocalDateTime)null);
	}
	
	/**
	 * This method converts a property value to a {@code LocalDateTime} value, with defDateTime as {@code null}.
	 * 
	 * @param prop The per-element properties to retrieve the thing from.
	 * @param key The key which the value is looked up from.
	 * @return A {@code LocalDateTime} parsed from the property, or {@code null} if it is {@code null} or not a valid 
	 *         date/time string.
	 * 
	 * @see #getLocalDateTime(String)
	 */
	public static LocalDateTime getLocalDateTimeProperty(Properties prop, String key) {
		return getLocalDateTimeProperty(prop, key, (LocalDateTime)null);
	}
	
	/**
	 * This method converts a property value to a {@link LocalDateTime} value.
	 * 
	 * @param prop The per-element properties to retrieve the thing from.
	 * @param key The key which the value is looked up from.
	 * @param defValue Value to use if {@code prop} or {@code key} is {@code null}, or the value cannot be parsed.
	 * @return A {@code LocalDateTime} parsed from the property, or {@code defValue} if it is {@code null} or not a valid
	 *         date/time string.
	 * 
	 * @see #getLocalDateTime(String, LocalDateTime)
	 */
	public static LocalDateTime getLocalDateTimeProperty(Properties prop, String key, LocalDateTime defValue) {
		if (prop == null || key == null)
			return defValue;
		
		return getLocalDateTime(prop.getProperty(key), defValue);
	}
	
	/**
	 * {@code Date} values are parsed by trying each of the parsers in {@link #dateParsers} in order, and the first one
	 * that succeeds is used.  If none succeeds, {@code defDate} is returned.
	 * 
	 * @param val The value to convert to a {@code Date}.  If {@code null}, {@code defDate} is returned.
	 * @param defDate The date to use in case parsing does not work.
	 * @return A {@code Date} object parsed from {@code val}, or {@code defDate} if not parsable.
	 * 
	 * @see Date
	 * @see #dateParsers
	 * @see #getDateProperty(Properties, String)
	 * @see #getDateProperty(Properties, String, Date)
	 */
	public static Date getDate(String val, Date defDate) {
		if (val == null)
			return defDate;
		
		for (DateTimeFormatter dp : dateParsers) {
			try {
				// The Date is the start of the parsed day in the default zone, so the same text
				// gives different instants under different zones.
				DateTime dt = dp.parseDateTime(val);
				
				if (dt == null)
					continue;
				
				return dt.toDate();
			} catch (UnsupportedOperationException e) {
			} catch (IllegalArgumentException e) {
			}
		}
		
		return defDate;
	}
	
	public static Date getDate(String val) {
		return getDate(val, (Date)null);
	}
	
	/**
	 * This method converts a property value to a {@link Date} value.
	 * 
	 * @param prop The per-element properties to retrieve the thing from.
	 * @param key The key which the value is looked up from.
	 * @param defValue Value to use if {@code prop} or {@code key} is {@code null}, or the value cannot be parsed.
	 * @return A {@code Date} parsed from the property, or {@code defValue} if it is {@code null} or not a valid
	 *         date string.
	 * 
	 * @see #getDate(String, Date)
	 */
	public static Date getDateProperty(Properties prop, String key, Date defValue) {
		if (prop == null || key == null)
			return defValue;
		
		return getDate(prop.getProperty(key), defValue);
	}
	
	/**
	 * This method converts a property value to a {@link Date} value, with defValue as {@code null}.
	 * 
	 * @param prop The per-element properties to retrieve the thing from.
	 * @param key The key which the value is looked up from.
	 * @return A {@code Date} parsed from the property, or {@code null} if it is {@code null} or not a valid
	 *         date string.
	 * 
	 * @see #getDate(String)
	 * @see #dateParsers
	 * @see #getDateProperty(Properties, String, Date)
	 */
	public static Date getDateProperty(Properties prop, String key) {
		return getDateProperty(prop, key, (Date)null);
	}
	
	public static Date getTime(String val, Date defValue) {
		if (val == null)
			return defValue;
		
		for (DateTimeFormatter tp : timeParsers) {
			try {
				// Only a time of day comes from the text. The date part of the returned Date comes
				// from the formatter's defaults, and the instant is computed in the default zone.
				DateTime dt = tp.parseDateTime(val);
				
				if (dt == null)
					continue;
				
				return dt.toDate();
			} catch (UnsupportedOperationException e) {
			} catch (IllegalArgumentException e) {
			}
		}
		
		return defValue;
	}
	
	public static Date getTime(String val) {
		return getTime(val, (Date)null);
	}
	
	/**
	 * This method converts a property value holding a time to a {@link Date} value.
	 * 
	 * @param prop The per-element properties to retrieve the thing from.
	 * @param key The key which the value is looked up from.
	 * @param defValue Value to use if {@code prop} or {@code key} is {@code null}, or the value cannot be parsed.
	 * @return A {@link Date} parsed from the property, or {@code defValue} if it is {@code null} or not a valid
	 *         time string.
	 * 
	 * @see #getTime(String, Date)
	 */
	public static Date getTimeProperty(Properties prop, String key, Date defValue) {
		if (prop == null || key == null)
			return defValue;
		
		return getTime(prop.getProperty(key), defValue);
	}
	
	/**
	 * This method converts a property value holding a time to a {@link Date} value, with defValue as {@code null}.
	 * 
	 * @param prop The per-element properties to retrieve the thing from.
	 * @param key The key which the value is looked up from.
	 * @return A {@code Date} parsed from the property, or {@code null} if it is {@code null} or not a valid
	 *         time string.
	 * 
	 * @see #getTime(String)
	 * @see #timeParsers
	 */
	public static Date getTimeProperty(Properties prop, String key) {
		return getTimeProperty(prop, key, (Date)null);
	}
	
	/**
	 * Take a list of properties of the format {@code [tokenStart].[param_name].[param_subname]} and cut them up into keyed sub-structures. 
	 * This function takes {@code prop} and filters out all of the properties that don't satisfy the following conditions:
	 * <ul>
	 *      <li>The full text starts with {@code tokenStart + "."}</li>
	 *      <li>The text after {@code tokenStart + "."} includes a second period ({@code .})</li>
	 * </ul>
	 * Then it goes from left to right, assuming that anything after the first period but before the second period is the key
	 * in the returned {@link Map}, and anything after the second period is a key relative to that key in the returned object's
	 * children.
	 * 
	 * @param prop The properties object to be decomposed.
	 * @param tokenStart The start token of each of the properties.
	 * @return See the main description.
	 * 
	 * @see DecomposedPropertiesMap
	 * @see #decomposeProperties(Properties, String, String)
	 * @see #decomposeProperties(Properties, String, String, String)
	 * @see #decomposeProperties(Properties, String, String, String, Boolean)
	 */
	public static DecomposedPropertiesMap decomposeProperties(Properties prop, String tokenStart) {
		return decomposeProperties(prop, tokenStart, null);
	}
	
	/**
	 * Take a list of properties of the format {@code [tokenStart].[param_name].[param_subname]} and cut them up into keyed sub-structures. 
	 * This function takes {@code prop} and filters out all of the properties that don't satisfy the following conditions:
	 * <ul>
	 *      <li>The full text starts with {@code tokenStart + "."}</li>
	 * </ul>
	 * Then it goes from left to right, assuming that anything after the first period but before the second period is the key
	 * in the returned {@link Map}, and anything after the second period is a key relative to that key in the returned object's
	 * children, or, in the case that there is no second period, the {@code defaultKey} is used.  If {@code defaultKey} is
	 * {@code null} or empty, properties without a second period are skipped.
	 * 
	 * @param prop The properties object to be decomposed.
	 * @param tokenStart The start token of each of the properties.
	 * @param defaultKey The key within each {@link SortedProperties} to set the specific param to.
	 * @return See the main description.
	 * 
	 * @see DecomposedPropertiesMap
	 * @see #decomposeProperties(Properties, String)
	 * @see #decomposeProperties(Properties, String, String, String)
	 * @see #decomposeProperties(Properties, String, String, String, Boolean)
	 */
	public static DecomposedPropertiesMap decomposeProperties(Properties prop, String tokenStart, String defaultKey) {
		return decomposeProperties(prop, tokenStart, defaultKey, null);
	}
	
	/**
	 * Take a list of properties of the format {@code [tokenStart].[param_name].[param_subname]} and cut them up into 
	 * keyed sub-structures. This function takes {@code prop} and filters out all of the properties that don't satisfy 
	 * the following conditions:
	 * <ul>
	 *      <li>The full text starts with {@code tokenStart + "."}</li>
	 * </ul>
	 * Then it goes from left to right, assuming that anything after the first period but before the second period is the 
	 * key in the returned {@link Map}, and anything after the second period is a key relative to that key in the returned 
	 * object's children, or, in the case that there is no second period, the {@code defaultKey} is used.  The returned 
	 * children {@link SortedProperties}' will be listed with a field named with {@code keyName} equal to the key's name, 
	 * so that it can be transformed in a reversible manner back into the main properties' form.
	 * 
	 * @param prop The properties object to be decomposed.
	 * @param tokenStart The start token of each of the properties.
	 * @param defaultKey The key within each {@link SortedProperties} to set the specific param to.
	 * @param keyName The key name to set each {@link SortedProperties} internal element to, for reversing the process of
	 *                decomposition.
	 * 
	 * @return See the main description.
	 * 
	 * @see DecomposedPropertiesMap
	 * @see #decomposeProperties(Properties, String)
	 * @see #decomposeProperties(Properties, String, String)
	 * @see #decomposeProperties(Properties, String, String, String, Boolean)
	 */
	public static DecomposedPropertiesMap decomposeProperties(Properties prop, String tokenStart, String defaultKey, String keyName) {
		return decomposeProperties(prop, tokenStart, defaultKey, keyName, true);
	}
	
	/**
	 * Take a list of properties of the format {@code [tokenStart].[param_name].[param_subname]} and cut them up into 
	 * keyed sub-structures. This function takes {@code props} and filters out all of the properties that don't satisfy 
	 * the following conditions:
	 * <ul>
	 *      <li>The full text starts with {@code tokenStart + "."}</li>
	 * </ul>
	 * Then it goes from left to right, assuming that anything after the first period but before the second period is the 
	 * key in the returned {@link Map}, and anything after the second period is a key relative to that key in the returned 
	 * object's children, or, in the case that there is no second period, {@code defaultKey} is used.  If 
	 * {@code defaultKey} is {@code null} or empty and there is no second period, the parameter is ignored.  The 
	 * returned children {@link SortedProperties}' will be listed with a field named with {@code keyName} equal to the 
	 * key's name, so that it can be transformed in a reversible manner back into the main properties' form.
	 * 
	 * @param props The properties object to be decomposed.
	 * @param tokenStart The start token of each of the properties.
	 * @param defaultKey The key within each {@link SortedProperties} to set the specific param to.
	 * @param keyName The key name to set each {@link SortedProperties} internal element to, for reversing the process of
	 *                decomposition.
	 * @param useStar Not used.
	 * 
	 * @return See the main description.
	 * 
	 * @see DecomposedPropertiesMap
	 * @see #decomposeProperties(Properties, String)
	 * @see #decomposeProperties(Properties, String, String)
	 * @see #decomposeProperties(Properties, String, String, String)
	 */
	public static DecomposedPropertiesMap decomposeProperties(Properties props, String tokenStart, String defaultKey, String keyName, Boolean useStar) {
		// Worked example. Take props {db.main.url=x, db.main.user=y, db.backup=z, other.k=v},
		// tokenStart "db", defaultKey "url" and keyName "name". The result is {main={name=main,
		// url=x, user=y}, backup={name=backup, url=z}}, and "other.k" is ignored.
		logger.entry("decomposeProperties");
		Enumeration<?> e = null;
		
		e = props.propertyNames();
		logger.debugObj("Property enumeration", e);
		
		Map<String, SortedProperties> build = new HashMap<String, SortedProperties>();
		
		// An Enumeration can be walked only once, so a fresh one is taken here. The loop then does
		// not depend on how far logging advanced the earlier one. propertyNames also lists names
		// from the defaults chain, and getProperty below reads through that chain too, so
		// inherited entries are decomposed like direct ones. propertyNames throws
		// ClassCastException if any key is not a String.
		e = props.propertyNames();
		
		while (e.hasMoreElements()) {
			String token = (String)e.nextElement();
			logger.debugObj("Property", token);
			
			// The test includes the period, so tokenStart "db" does not match "dbx.a". The bare
			// token "db." does match and produces a group with the empty name "".
			if (token.startsWith(tokenStart + ".")) {
				// The search for the second period starts just past "tokenStart.". Only the first
				// period after the group name splits; any further periods stay in the property
				// name. With tokenStart "db", "db.main.pool.size" gives group "main" and property
				// "pool.size".
				int splitLoc = token.indexOf(".", tokenStart.length() + 1);
				
				String groupKey = "";
				String subKey = "";
				
				// With no second period, everything after "tokenStart." is the group name and the
				// value is filed under defaultKey. With defaultKey "url", "db.backup=z" becomes
				// group "backup" holding url=z. With a null or empty defaultKey the entry is
				// dropped.
				if (splitLoc == -1) {
					groupKey = token.substring(tokenStart.length() + 1);
					
					if ((defaultKey == null) || (defaultKey.length() < 1))
						continue;
					
					subKey = defaultKey;
				} else {
					groupKey = token.substring(tokenStart.length() + 1, splitLoc);
					subKey = token.substring(splitLoc + 1);
				}
				
				logger.debugObj("Key Name", groupKey);
				logger.debugObj("Property", subKey);
				
				SortedProperties propObj = null;
				
				// Each group gets one SortedProperties, created the first time its name is seen.
				// The group-name entry is set only at creation, and only when keyName is
				// non-empty. It lets the group be turned back into "tokenStart.group.property"
				// names later.
				if ((propObj = build.get(groupKey)) == null) {
					propObj = new SortedProperties();
					
					if ((keyName != null) && (keyName.length() > 0))
						propObj.setProperty(keyName, groupKey);
					
					build.put(groupKey, propObj);
				}
				
				// This runs after the group-name entry is written, so a property whose name equals
				// keyName replaces it. With keyName "name", "db.main.name=x" leaves name=x, not
				// name=main. When two tokens land on the same group and property, the one
				// enumerated last wins, and Properties gives no fixed order. An example is
				// "db.main" under defaultKey "url" next to "db.main.url".
				propObj.setProperty(subKey, props.getProperty(token));
			}
		}
		
		logger.debugObj("Result Params", build);
		
		DecomposedPropertiesMap params = new DecomposedPropertiesMap();
		params.setKeyName(keyName);
		// The group map is copied into the result only after every token has been processed, so
		// every group is complete by then.
		params.putAll(build);
		
		logger.debug("Decomposition complete");
		
		logger.exit("decomposeProperties");
		
		return params;
	}
	
	/**
	 * Take a properties map and merge the {@link Properties} found under each of the given prefixes, in order, into a
	 * single {@link SortedProperties} built on {@code base}.  Later prefixes override earlier ones; {@code null}
	 * prefixes and prefixes without an entry in {@code props} are skipped.
	 * 
	 * @param props The decomposed properties to use.
	 * @param base The {@link Properties} passed into the {@link SortedProperties} constructor.
	 * @param Prefixes The prefixes to go through left to right in order to know where to pick up the properties to set.
	 * @return See main description.
	 * 
	 * @see DecomposedPropertiesMap
	 * @see #decomposeProperties(Properties, String)
	 * @see #decomposeProperties(Properties, String, String)
	 * @see #decomposeProperties(Properties, String, String, String)
	 * @see #decomposeProperties(Properties, String, String, String, Boolean)
	 */
	public static SortedProperties composeProperties(Map<String, ? extends Properties> props, Properties base, String[] Prefixes) {
		SortedProperties ret = new SortedProperties(base);
		
		if (Prefixes == null)
			return ret;
		
		for (String pref : Prefixes) {
			// Null prefixes are skipped, so a fixed-size prefix array may hold gaps.
			if (pref == null)
				continue;
			
			Properties prop = props.get(pref);
			
			if (prop == null)
				continue;
			
			// putAll copies only the entries held directly in prop, not its defaults chain, and it
			// overwrites existing keys. With Prefixes {"common","web"}, common {a=1,b=2} and web
			// {b=3}, the result has a=1 and b=3.
			ret.putAll(prop);
		}
		
		return ret;
	}
	
	/**
	 * Take a properties map and merge the {@link Properties} found under each of the given prefixes, in order, into a
	 * single {@link SortedProperties}.  Later prefixes override earlier ones.
	 * 
	 * @param props The decomposed properties to use.
	 * @param Prefixes The prefixes to go through left to right in order to know where to pick up the properties to set.
	 * @return See main description.
	 * 
	 * @see DecomposedPropertiesMap
	 * @see #composeProperties(Map, Properties, String[])
	 */
	public static SortedProperties composeProperties(Map<String, ? extends Properties> props, String[] Prefixes) {
		return composeProperties(props, new Properties(), Prefixes);
	}
	
	/**
	 * Take a properties map and reverse the process of the {@link #decomposeProperties(Properties, String)} series of 
	 * functions. Each property within the {@link Properties} for each key of the map is re-formulated as 
	 * {@code [prefix].[key].[property]}, in order to un-do the decomposition process.  If {@code props} is a
	 * {@link DecomposedPropertiesMap}, its default keys are processed first.
	 * 
	 * @param prefix The prefix to put in front of each property name, or {@code null} (or empty) for none.
	 * @param props The decomposed properties to use.
	 * @param base The {@link Properties} passed into the {@link SortedProperties} constructor.
	 * @return See main description.
	 * 
	 * @see DecomposedPropertiesMap
	 * @see #decomposeProperties(Properties, String)
	 * @see #decomposeProperties(Properties, String, String)
	 * @see #decomposeProperties(Properties, String, String, String)
	 * @see #decomposeProperties(Properties, String, String, String, Boolean)
	 */
	public static SortedProperties composeAllProperties(final String prefix, Map<String, ? extends Properties> props, Properties base) {
		// This reverses decomposition. Prefix "db", group "main" and property "url" give
		// "db.main.url". A value that decomposition filed under defaultKey comes back as
		// "db.backup.url", not as "db.backup".
		SortedProperties ret = new SortedProperties(base);
		
		// Groups named in the default key set are written first. The loop below rewrites any of
		// them that also appear in keySet, with the same name and value.
		if (props instanceof DecomposedPropertiesMap) {
			DecomposedPropertiesMap dpm = (DecomposedPropertiesMap)props;
			
			for (String key : dpm.getDefaultKeySet()) {
				Properties prop = props.get(key);
				
				if (prop == null)
					continue;

				for (Object oToken : prop.keySet()) {
					// Every key of every group must be a String; any other key type fails this
					// cast.
					String sToken = (String)oToken;
					
					String tok = key + "." + sToken;
					
					// With a null or empty prefix no leading period is added, so names start at
					// the group name.
					if (prefix != null && prefix.length() > 0)
						tok = prefix + "." + tok;
					
					ret.setProperty(tok, prop.getProperty(sToken));
				}
			}
		}
		
		for (String key : props.keySet()) {
			Properties prop = props.get(key);
			
			if (prop == null)
				continue;

			for (Object oToken : prop.keySet()) {
				String sToken = (String)oToken;
				
				String tok = key + "." + sToken;
				
				if (prefix != null && prefix.length() > 0)
					tok = prefix + "." + tok;
				
				ret.setProperty(tok, prop.getProperty(sToken));
			}
		}
		
		return ret;
	}
	
	/**
	 * Take a properties map and reverse the process of the {@link #decomposeProperties(Properties, String)} series of
	 * functions, putting {@code prefix} in front of each property name.
	 * 
	 * @param prefix The prefix to put in front of each property name.
	 * @param props The decomposed properties to use.
	 * @return See main description.
	 * 
	 * @see DecomposedPropertiesMap
	 * @see #composeAllProperties(String, Map, Properties)
	 */
	public static SortedProperties composeAllProperties(String prefix, Map<String, ? extends Properties> props) {
		return composeAllProperties(prefix, props, new Properties());
	}
	
	/**
	 * Take a properties map and reverse the process of the {@link #decomposeProperties(Properties, String)} series of 
	 * functions, without a prefix.
	 * 
	 * @param props The decomposed properties to use.
	 * @return See main description.
	 * 
	 * @see DecomposedPropertiesMap
	 * @see #composeAllProperties(String, Map, Properties)
	 */
	public static SortedProperties composeAllProperties(Map<String, ? extends Properties> props) {
		// An empty prefix here has the same effect as null in the full method.
		return composeAllProperties("", props, new Properties());
	}
	
	/**
	 * Take a properties map and reverse the process of the {@link #decomposeProperties(Properties, String)} series of 
	 * functions, without a prefix.  Utilizes {@code base} as the object passed into the {@link SortedProperties}
	 * constructor, before adding things in {@code props}.
	 * 
	 * @param props The decomposed properties to use.
	 * @param base The {@link Properties} passed into the {@link SortedProperties} constructor.
	 * @return See main description.
	 * 
	 * @see DecomposedPropertiesMap
	 * @see #composeAllProperties(String, Map, Properties)
	 */
	public static SortedProperties composeAllProperties(Map<String, ? extends Properties> props, Properties base) {
		return composeAllProperties("", props, base);
	}

	/**
	 * Look up a boolean property under a series of prefixes in a map of {@link Properties} objects.  The prefixes are
	 * checked from last to first, and the first value found that parses as a boolean is returned; if none is found,
	 * {@code defValue} is returned.
	 * 
	 * @param props The decomposed properties to use.
	 * @param Prefixes The prefixes to look up, later ones taking precedence.
	 * @param key Key Property name.
	 * @param defValue Value to return if no prefix yields a value.
	 * @return The property found, or {@code defValue}.
	 * 
	 * @see #getDecomposedString(Map, String[], String, String)
	 */
	public static Boolean getDecomposedBoolean(final Map<String, ? extends Properties> props, String[] Prefixes, final String key, Boolean defValue) {
		Boolean ret = null;
			
		// Prefixes are walked from last to first, so later prefixes take precedence. A value that
		// is present but unrecognized, such as "maybe", reads as null, and the walk goes on to
		// earlier prefixes. With Prefixes {"global","site"}, site flag=maybe and global flag=yes,
		// the result is true.
		for (int i = Prefixes.length - 1; i >= 0; i--)
			if (Prefixes[i] != null) {
				// A prefix with no entry in props gives a null Properties. getBooleanProperty
				// returns null for that, so such prefixes are skipped the same way.
				if ((ret = getBooleanProperty(props.get(Prefixes[i]), key)) == null)
					continue;
				
				return ret;
			}
		
		return defValue;
	}
	
	/**
	 * Look up a boolean property under a series of prefixes in a map of {@link Properties} objects, with
	 * {@code null} as the default.
	 * 
	 * @param props The decomposed properties to use.
	 * @param Prefixes The prefixes to look up, later ones taking precedence.
	 * @param key Key Property name.
	 * @return The property found, or {@code null}.
	 * 
	 * @see #getDecomposedBoolean(Map, String[], String, Boolean)
	 */
	public static Boolean getDecomposedBoolean(final Map<String, ? extends Properties> props, String[] Prefixes, final String key) {
		return getDecomposedBoolean(props, Prefixes, key, null);
	}

	/**
	 * Look up a string property under a series of prefixes in a map of {@link Properties} objects.  The prefixes are
	 * checked from last to first, and the first value found is returned; if none is found, {@code defValue} is
	 * returned.
	 * 
	 * @param props The decomposed properties to use.
	 * @param Prefixes The prefixes to look up, later ones taking precedence.
	 * @param key Key Property name.
	 * @param defValue Value to return if no prefix yields a value.
	 * @return The property found, or {@code defValue}.
	 * 
	 * @see #getDecomposedBoolean(Map, String[], String, Boolean)
	 */
	public static String getDecomposedString(final Map<String, ? extends Properties> props, String[] Prefixes, final String key, String defValue) {
		String ret = null;
			
		// The same last-to-first order applies. With Prefixes {"global","site"}, a key set under
		// both returns the "site" value.
		for (int i = Prefixes.length - 1; i >= 0; i--)
			if (Prefixes[i] != null) {
				Properties tmp = props.get(Prefixes[i]);
				
				if (tmp == null)
					continue;
				
				// Only null counts as absent. An empty string is a found value and ends the
				// search.
				if ((ret = tmp.getProperty(key)) == null)
					continue;
				
				return ret;
			}
				
		return defValue;
	}
	
	public static String getDecomposedString(final Map<String, ? extends Properties> props, String[] Prefixes, final String key) {
		return getDecomposedString(props, Prefixes, key, null);
	}
	
	public static Properties getSystemPropertiesSorted() {
		return new SortedProperties(System.getProperties());
	}
	
	public static String getSystemPropertiesAsString() {
		return getPropertiesAsString(getSystemPropertiesSorted());
	}
	
	public static String getSystemPropertiesAsString(String prefix) {
		return getPropertiesAsString(getSystemPropertiesSorted(), prefix);
	}
	
	public static String getPropertiesAsString(Properties p) {
		return getPropertiesAsString(p, "");
	}
	
	public static String getPropertiesAsString(Properties p, String prefix) {
		// 3000 is only the starting capacity, and the builder grows as needed. stringPropertyNames
		// includes names from defaults and skips pairs whose key or value is not a String. Values
		// are written as they are, so one containing a line break spans lines.
		StringBuilder sb = new StringBuilder(3000);
		
		for (String prop : p.stringPropertyNames())
			sb.append(prefix).append(prop).append(" = ").append(p.getProperty(prop)).append("\n");
		
		return sb.toString();
	}
	
	public static void printProperties(PrintWriter pw, Properties p) {
		printProperties(pw, p, "");
	}
	
	public static void printProperties(PrintWriter pw, Properties p, String prefix) {
		// println ends each line with the platform line separator. Names come from
		// stringPropertyNames, so defaults are included and non-String pairs are skipped.
		for (String prop : p.stringPropertyNames()) {
			pw.print(prefix);
			pw.print(prop);
			pw.print(" = ");
			pw.println(p.getProperty(prop));
		}
	}
	
	
	public static void printProperties(PrintStream os, Properties p) {
		printProperties(os, p, "");
	}
	
	public static void printProperties(PrintStream os, Properties p, String prefix) {
		// Same output as the PrintWriter version, written to a PrintStream.
		for (String prop : p.stringPropertyNames()) {
			os.print(prefix);
			os.print(prop);
			os.print(" = ");
			os.println(p.getProperty(prop));
		}
	}
	
	public static void logProperties(Logger log, LogLevel lvl, Properties p) {
		// The early return means that when the level is disabled nothing is enumerated or
		// formatted.
		if (!VariableLoggerHelper.isLoggingFor(log, lvl))
			return;
		
		for (String prop : p.stringPropertyNames())
			VariableLoggerHelper.logFmt(log, lvl, "{0} = {1}", prop, p.getProperty(prop));
	}
	
}
