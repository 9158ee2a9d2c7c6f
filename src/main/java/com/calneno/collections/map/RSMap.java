/*
 * A String-keyed map of Object values with typed getters for numbers, SQL date and time types,
 * Joda-Time date and time types and Boolean. Every typed getter declares SQLException, so callers
 * must catch or rethrow it. Only getObject omits it and returns the plain Object type.
 */
package com.calneno.collections.map;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;

public interface RSMap extends Map<String, Object> {
	
	Object getObject(String key);

	String getString(String key) throws SQLException;

	Integer getInt(String key) throws SQLException;

	Long getLong(String key) throws SQLException;

	Float getFloat(String key) throws SQLException;

	Double getDouble(String key) throws SQLException;
	
	BigDecimal getNumeric(String key) throws SQLException;

	Byte getByte(String key) throws SQLException;
	
	Date getDate(String key) throws SQLException;
	
	Time getTime(String key) throws SQLException;
	
	/**
	 * Spelled getTimeStamp rather than ResultSet's getTimestamp, so implementations and callers
	 * must use this exact name.
	 */
	Timestamp getTimeStamp(String key) throws SQLException;
	
	LocalDate getLocalDate(String key) throws SQLException;
	
	LocalTime getLocalTime(String key) throws SQLException;
	
	LocalDateTime getLocalDateTime(String key) throws SQLException;
	
	DateTime getDateTime(String key) throws SQLException;
	
	Boolean getBoolean(String key) throws SQLException;
	
}
