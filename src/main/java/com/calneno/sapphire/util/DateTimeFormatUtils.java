/*
 * Builds and caches Joda-Time formatters that parse SQL- and ISO-style date and time text with
 * optional zone offsets. It also builds parsers for year-month-day and month/day/year text with
 * optional parts and an era, and formats Joda values with a fallback string for null. Each builder
 * method creates its formatter on the first call, stores it in a static field and returns that
 * same instance afterwards. The offset element from zOrSpaceTimeOffsetElement is reused by
 * sqlTimeOffsetFmt, which is in turn embedded in sqlDateTimeOffsetFmtParser, so calling the last
 * one builds the other two as well.
 */
package com.calneno.sapphire.util;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.DateTimeFormatterBuilder;
import org.joda.time.format.DateTimeParser;
import org.joda.time.format.ISODateTimeFormat;

public class DateTimeFormatUtils {
	private static DateTimeFormatter zstoe = null;
	/**
	 * Prints a literal Z before the offset but parses either Z or a space there, then a signed
	 * offset with separators. The 2 and 4 require hours and minutes and allow seconds and millis,
	 * so ' +02:00' and 'Z+02:00' both parse to a +2 hour offset. With null zero-offset text, a
	 * zero offset prints as +00:00 rather than Z.
	 */
	public static DateTimeFormatter zOrSpaceTimeOffsetElement() {
		if (zstoe == null) {
			DateTimeParser p[] = new DateTimeParser[2];
			p[0] = new DateTimeFormatterBuilder().appendLiteral('Z').toFormatter().getParser();
			p[1] = new DateTimeFormatterBuilder().appendLiteral(' ').toFormatter().getParser();
			zstoe = new DateTimeFormatterBuilder()
			.append(new DateTimeFormatterBuilder().appendLiteral('Z').toFormatter().getPrinter(), p)
			.appendTimeZoneOffset(null, true, 2, 4)
			.toFormatter();
		}
		return zstoe;
	}
	
	private static DateTimeFormatter sqlTimeOffsetFmt;
	/**
	 * An ISO time element followed by an optional Z/space offset, an ISO offset (+02:00) or a
	 * plain Z, so a time parses with or without a zone.
	 */
	public static DateTimeFormatter sqlTimeOffsetFmt() {
		if (sqlTimeOffsetFmt == null) {
			// Parse-only, since every element is a parser. At the offset position, ' +02:00'
			// matches the first alternative and '+02:00' or a bare 'Z' matches the second. The
			// trailing null entry lets the time end with no offset, as in '10:15:30'.
			sqlTimeOffsetFmt = new DateTimeFormatterBuilder()
			.append(ISODateTimeFormat.timeElementParser())
			.append(null, new DateTimeParser[] {zOrSpaceTimeOffsetElement().getParser(),
					new DateTimeFormatterBuilder().appendTimeZoneOffset("Z", true, 2, 4).toParser(), null})
			.toFormatter();
		}
		return sqlTimeOffsetFmt;
	}
	
	private static DateTimeFormatter sqlDateTimeOffsetFmt;
	public static DateTimeFormatter sqlDateTimeOffsetFmtParser() {
		if (sqlDateTimeOffsetFmt == null) {
			// Time part: a T or a space separator, then the time with its optional offset; once
			// folded into a parser, the T printer plays no part.
			DateTimeParser timePfx = new DateTimeFormatterBuilder()
			.append(
					new DateTimeFormatterBuilder().appendLiteral('T').toFormatter().getPrinter(), 
					new DateTimeParser[] {
						new DateTimeFormatterBuilder().appendLiteral('T').toFormatter().getParser(),
						new DateTimeFormatterBuilder().appendLiteral(' ').toFormatter().getParser()
					}
				)
			.append(sqlTimeOffsetFmt().getParser())
			.toParser();
			
			// Both pieces are optional, so after the date there may be a time, a time followed by
			// a separate Z- or space-led offset, an offset alone such as ' +05:30', or nothing.
			DateTimeParser timeOrOffset = new DateTimeFormatterBuilder()
			.appendOptional(timePfx)
			.appendOptional(zOrSpaceTimeOffsetElement().getParser())
			.toParser();
			
			// The date comes first and is required, so 'yyyy-MM-dd HH:mm:ss',
			// 'yyyy-MM-ddTHH:mm:ss+01:00' and a bare date all parse.
			sqlDateTimeOffsetFmt = new DateTimeFormatterBuilder()
			.append(ISODateTimeFormat.dateElementParser())
			.appendOptional(timeOrOffset)
			.toFormatter();
		}
		return sqlDateTimeOffsetFmt;
	}
	
	

	private static DateTimeFormatter flexibleymd;
	public static DateTimeFormatter flexibleYMDParser() {
		if (flexibleymd == null) {
			// The month needs a dash or dot before it; each separator is chosen on its own, so a
			// dash and a dot may be mixed within one value.
			DateTimeParser monthElement = new DateTimeFormatterBuilder().append(null, new DateTimeParser[] {
					new DateTimeFormatterBuilder().appendLiteral('-').toParser(),  //sep yyyy dash mm => yyyy-mm
					new DateTimeFormatterBuilder().appendLiteral('.').toParser()   //sep yyyy dot mm => yyyy.mm
			}).appendMonthOfYear(2).toParser();
			
			// An era name may follow, with or without a space before it.
			DateTimeParser prefixedEraElement = new DateTimeFormatterBuilder()
			.appendOptional(new DateTimeFormatterBuilder().appendLiteral(' ').toParser())  //optional space
			.appendEraText()                                                               // no limit on length on era        
			.toParser();
			
			DateTimeParser dayOfMonthElement = new DateTimeFormatterBuilder().append(null, new DateTimeParser[] { 
					new DateTimeFormatterBuilder().appendLiteral('-').toParser(), //sep mm dash dd  yyyy-mm-dd (yyyy dash mm dash dd)
					new DateTimeFormatterBuilder().appendLiteral('.').toParser()  //sep mm dot dd   yyyy.mm.dd (yyyy dot mm dot dd)
			}).appendDayOfMonth(2).toParser();
	
			// The year takes 4 to 9 digits; the month is optional and a day only follows a month,
			// so year alone, year-month and year-month-day all parse. The single-entry parser
			// array gives a parse-only formatter.
			flexibleymd = new DateTimeFormatterBuilder().append(null, new DateTimeParser[] {
					new DateTimeFormatterBuilder()
						.appendYear(4, 9)  // yyyy-mm-dd
						.appendOptional(
							new DateTimeFormatterBuilder().append(monthElement).appendOptional(dayOfMonthElement).toParser()
						)
						.appendOptional(prefixedEraElement)
						.toParser()
					}).toFormatter();
		}
		return flexibleymd;
	}
	
	private static DateTimeFormatter flexiblemdy;
	public static DateTimeFormatter flexibleMDYParser() {
		if (flexiblemdy == null) {
			// A slash then a 4 to 9 digit year, reached only after a day has matched.
			DateTimeParser yearElement = new DateTimeFormatterBuilder().appendLiteral('/').appendYear(4, 9).toParser();
			
			DateTimeParser prefixedEraElement = new DateTimeFormatterBuilder()
			.appendOptional(new DateTimeFormatterBuilder().appendLiteral(' ').toParser())  //optional space
			.appendEraText()                                                               // no limit on length on era        
			.toParser();
			
			DateTimeParser dayOfMonthElement = new DateTimeFormatterBuilder().appendLiteral('/').appendDayOfMonth(2).toParser();
	
			// The month comes first and is required, so 'MM', 'MM/dd' and 'MM/dd/yyyy' parse, each
			// optionally followed by an era.
			flexiblemdy = new DateTimeFormatterBuilder().append(null, new DateTimeParser[] {
					new DateTimeFormatterBuilder()
						.appendMonthOfYear(2)
						.appendOptional(
							new DateTimeFormatterBuilder().append(dayOfMonthElement).appendOptional(yearElement).toParser()
						)
						.appendOptional(prefixedEraElement)
						.toParser()
					}).toFormatter();
		}
		return flexiblemdy;
	}

	/**
	 * The three-argument forms return nullVal for a null value; these overloads pass null, so a
	 * null value yields null.
	 */
	public static String nullSafeDTFormat(DateTime dt, DateTimeFormatter fmt) {
		return nullSafeDTFormat(dt,fmt,null);
	}
	public static String nullSafeDTFormat(LocalDateTime dt, DateTimeFormatter fmt) {
		return nullSafeDTFormat(dt,fmt,null);
	}
	public static String nullSafeDTFormat(LocalDate dt, DateTimeFormatter fmt) {
		return nullSafeDTFormat(dt,fmt,null);
	}
	public static String nullSafeDTFormat(LocalTime dt, DateTimeFormatter fmt) {
		return nullSafeDTFormat(dt,fmt,null);
	}
	
	/**
	 * When dt is null, nullVal is returned unchanged, possibly null, and fmt is never used;
	 * otherwise the value formats itself with fmt. The three overloads below follow the same rule
	 * for their types.
	 */
	public static String nullSafeDTFormat(DateTime dt, DateTimeFormatter fmt, String nullVal) {
		if (dt == null) {
			return nullVal;
		}
		return dt.toString(fmt);
	}
	public static String nullSafeDTFormat(LocalDateTime dt, DateTimeFormatter fmt, String nullVal) {
		if (dt == null) {
			return nullVal;
		}
		return dt.toString(fmt);
	}
	public static String nullSafeDTFormat(LocalDate dt, DateTimeFormatter fmt, String nullVal) {
		if (dt == null) {
			return nullVal;
		}
		return dt.toString(fmt);
	}
	public static String nullSafeDTFormat(LocalTime dt, DateTimeFormatter fmt, String nullVal) {
		if (dt == null) {
			return nullVal;
		}
		return dt.toString(fmt);
	}
}
