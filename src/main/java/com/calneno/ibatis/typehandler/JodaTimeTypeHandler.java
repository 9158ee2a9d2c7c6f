/*
 * Converts between JDBC date and time values and Joda-Time types for MyBatis. Each handler reduces
 * both directions to a DateTime. Reads pick a getter from the column's JDBC type (or from a
 * CallableStatement value's class), turn the value into a DateTime, and let the subclass convert
 * it. Writes ask the subclass for a DateTime and bind it as a timestamp, date, time or ISO string
 * according to the requested JdbcType. One shared instance of each handler lives in a static
 * field, and register binds those instances to a registry.
 */
package com.calneno.ibatis.typehandler;

import com.calneno.sapphire.util.DateTimeFormatUtils;

import java.sql.CallableStatement;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;
import org.apache.ibatis.type.TypeHandlerRegistry;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;
import org.joda.time.format.ISODateTimeFormat;

/**
 * iBatis TypeHandler classes to load/store JodaTime values:
 * - dates go to the LocalDate
 * - times go into the LocalTime
 * - timestamps go into the LocalDateTime
 * - timestamps or instants in time (w/ offset) go into a DateTime instance.
 */
public class JodaTimeTypeHandler {

  /**
   * Registers Value Handlers for LocalDate, LocalTime, LocalDateTime,
   * and DateTime JodaTime objects.
   * 
   * @param reg the Registry to bind to
   */
  public static void register(TypeHandlerRegistry reg) {
    // Binds each shared handler to its Joda class with the JDBC type it reads and writes by
    // default; LocalDateTime and DateTime both pair with TIMESTAMP.
    reg.register(LocalDate.class, JdbcType.DATE, getLocalDateHandler());
    reg.register(LocalDateTime.class, JdbcType.TIMESTAMP, getLocalDateTimeHandler());
    reg.register(LocalTime.class, JdbcType.TIME, getLocalTimeHandler());
    reg.register(DateTime.class, JdbcType.TIMESTAMP, getDateTimeHandler());
    
    // The same instances are registered again through the handler-only overload, so no new handler
    // objects are created.
    reg.register(getLocalDateHandler());
    reg.register(getLocalDateTimeHandler());
    reg.register(getLocalTimeHandler());
    reg.register(getDateTimeHandler());
  }

  /**
   * Date used as the date part of time-only values: 1900-01-01.
   */
  public static final LocalDate TIME_ONLY_BASELINE = new LocalDate("1900-01-01");
  
  /**
   * Base implementation for the various Joda handlers.
   */
  public abstract static class BaseJodaHandler<T> extends BaseTypeHandler<T> {
    /**
     * With a private constructor, only the handlers nested in this file can extend the base.
     */
    private BaseJodaHandler() {}

    protected JdbcType _getColumnJdbcType(ResultSetMetaData rsmd, int columnIndex)
                              throws SQLException {
      // A type code that MyBatis has no constant for gives null, and callers read null as
      // TIMESTAMP.
      return JdbcType.forCode(rsmd.getColumnType(columnIndex));
    }

    protected JdbcType _getColumnJdbcType(ResultSetMetaData rsmd, String columnName)
                              throws SQLException {
      // Columns are matched by getColumnLabel, ignoring case, and the first match wins. No match
      // returns null, which is read as TIMESTAMP.
      int numColumns = rsmd.getColumnCount();
      for (int i = 1; i <= numColumns; i++) {
        String colName = rsmd.getColumnLabel(i);
        if (colName != null && colName.equalsIgnoreCase(columnName)) {
          return _getColumnJdbcType(rsmd, i);
        }
      }
      return null;
    }
    
    /**
     * Each overload turns its JDBC value into a DateTime through getDTFrom, which keeps null as
     * null. The subclass's getFrom(DateTime) then does the final conversion.
     */
    public T getFrom(final Timestamp val) {
      return getFrom(getDTFrom(val));
    }
    public T getFrom(final Date val) {
      return getFrom(getDTFrom(val));
    }
    public T getFrom(final Time val) {
      return getFrom(getDTFrom(val));
    }
    public T getFrom(final java.util.Date val) {
      return getFrom(getDTFrom(val));
    }
    public T getFrom(final String val) {
      return getFrom(getDTFrom(val));
    }
    
    // Convert the JodaTime object to the Java Type
    abstract public T getFrom(DateTime dt);
    
    // Converts the LocalType to a DateTime for SQL conversion.
    abstract public DateTime getDTFromParameter(T parameter);
    
    public DateTime getDTFrom(final java.util.Date val) {
      // Dispatches on the runtime class because a java.util.Date reference may hold a java.sql
      // subtype. Without this, a Time would skip the baseline normalisation. Plain java.util.Date
      // values keep their millisecond instant.
      if (val == null) {
        return null;
      } else if (val instanceof Date) {
        return getDTFrom((Date) val);
      } else if (val instanceof Time) {
        return getDTFrom((Time) val);
      } else if (val instanceof Timestamp) {
        return getDTFrom((Timestamp) val);
      } else {
        return new DateTime(val.getTime());
      }
    }
    
    public DateTime getDTFrom(final Timestamp val) {
      if (val == null) return null;
      
      return new DateTime(val.getTime());
    }    
    
    public DateTime getDTFrom(final Date val) {
      if (val == null) return null;
      
      return new DateTime(val.getTime());
    }    
    
    // normalize the date part to the time-only baseline
    public DateTime getDTFrom(final Time val) {
      if (val == null) return null;
      
      // Keeps the time of day but forces the date to the baseline, e.g. a Time reading 14:30:00
      // becomes 1900-01-01T14:30:00 in the default zone.
      return new DateTime(val.getTime())
                 .withFields(TIME_ONLY_BASELINE);
    }

    public DateTime getDTFrom(final String val) {
      // The time-with-offset format is tried first. If it throws IllegalArgumentException, the
      // text is parsed as a date-time with offset, and a failure there reaches the caller.
      // withOffsetParsed makes the result carry the offset found in the text.
      if (val == null) return null;
      
      DateTime dt = null;
      
      // TIME-only format:
      try {
        // normalize the date part to the time-only baseline
        dt = DateTimeFormatUtils.sqlTimeOffsetFmt().withOffsetParsed().parseDateTime(val)
                               .withFields(TIME_ONLY_BASELINE); 
        return dt;
      } catch (IllegalArgumentException ex) {
        // do nothing
      }
      
      dt = DateTimeFormatUtils.sqlDateTimeOffsetFmtParser().withOffsetParsed()
                                       .parseDateTime(val);
      return dt;
    }
    

    @Override
    public void setNonNullParameter(PreparedStatement ps, int i, T parameter,
                                    JdbcType jdbcType) throws SQLException {
      DateTime dt = getDTFromParameter(parameter);
      // A missing JdbcType is bound as TIMESTAMP. Each branch passes a calendar built from the
      // DateTime, so the driver interprets the value in the DateTime's own zone.
      if (jdbcType == null || jdbcType == JdbcType.TIMESTAMP) {
        // Fractional seconds are dropped, e.g. 10:15:30.750 is written as 10:15:30.
        Timestamp val = new Timestamp(dt.getMillis());
        // no milliseconds since we cut off at the seconds.
        val.setNanos(0);
        ps.setTimestamp(i, val, dt.toCalendar(null));
      } else if (jdbcType == JdbcType.DATE) {
        Date val = new Date(dt.getMillis());
        ps.setDate(i, val, dt.toCalendar(null));
      } else if (jdbcType == JdbcType.TIME) {
        Time val = new Time(dt.getMillis());
        ps.setTime(i, val, dt.toCalendar(null));
      } else if (jdbcType == JdbcType.VARCHAR) {
        // VARCHAR columns receive ISO-8601 text with milliseconds and the zone offset.
        ps.setString(i, dt.toString(ISODateTimeFormat.dateTime()));
      } else {
        throw new IllegalArgumentException("Cannot assign Joda DateTime to JdbcType of "+ jdbcType);
      }
    }

    @Override
    public T getNullableResult(ResultSet rs, String columnName)
                               throws SQLException {
      ResultSetMetaData rsmd = rs.getMetaData();
      // The column's declared type picks the getter, so TIME values get the baseline normalisation
      // and VARCHAR values go through the string parser.
      JdbcType jdbcType = _getColumnJdbcType(rsmd, columnName);
      
      if (jdbcType == null || jdbcType == JdbcType.TIMESTAMP) {
        return getFrom(rs.getTimestamp(columnName));
      } else if (jdbcType == JdbcType.DATE) {
        return getFrom(rs.getDate(columnName));
      } else if (jdbcType == JdbcType.TIME) {
        return getFrom(rs.getTime(columnName));
      } else if (jdbcType == JdbcType.VARCHAR) {
        return getFrom(rs.getString(columnName));
      } else {
        throw new IllegalArgumentException("Cannot assign Joda DateTime from JdbcType of "+ jdbcType);
      }
    }

    @Override
    public T getNullableResult(ResultSet rs, int columnIndex)
                               throws SQLException {
      ResultSetMetaData rsmd = rs.getMetaData();
      // Same dispatch as the by-name read, but the column index needs no label search.
      JdbcType jdbcType = _getColumnJdbcType(rsmd, columnIndex);

      if (jdbcType == null || jdbcType == JdbcType.TIMESTAMP) {
        return getFrom(rs.getTimestamp(columnIndex));
      } else if (jdbcType == JdbcType.DATE) {
        return getFrom(rs.getDate(columnIndex));
      } else if (jdbcType == JdbcType.TIME) {
        return getFrom(rs.getTime(columnIndex));
      } else if (jdbcType == JdbcType.VARCHAR) {
        return getFrom(rs.getString(columnIndex));
      } else {
        throw new IllegalArgumentException("Cannot assign Joda DateTime from JdbcType of "+ jdbcType);
      }
    }

    @Override
    public T getNullableResult(CallableStatement cs, int columnIndex)
                               throws SQLException {
      // Result-set metadata does not describe out parameters, so the value's own class, fixed by
      // the type registered for the parameter, picks the conversion.
      Object val = cs.getObject(columnIndex);
      // A null takes the java.util.Date branch, whose getDTFrom returns null. Any class other than
      // a Date or a String is rejected.
      if (val == null || val instanceof java.util.Date) {
        return getFrom((java.util.Date) val);
      } else if (val instanceof String) {
        return getFrom((String) val);
      } else {
        throw new IllegalArgumentException("Cannot assign Joda DateTime from "+ val.getClass().getName());
      }
    }
  }
  
  /**
   * The getters and register all hand out these same instances.
   */
  private static final LocalDateHandler localDateHandler = new LocalDateHandler();
  private static final LocalTimeHandler localTimeHandler = new LocalTimeHandler();
  private static final LocalDateTimeHandler localDateTimeHandler = new LocalDateTimeHandler();
  private static final DateTimeHandler dateTimeHandler = new DateTimeHandler();
  
  public static LocalDateHandler getLocalDateHandler() { return localDateHandler; }
  public static LocalTimeHandler getLocalTimeHandler() { return localTimeHandler; }
  public static LocalDateTimeHandler getLocalDateTimeHandler() { return localDateTimeHandler; }
  public static DateTimeHandler getDateTimeHandler() { return dateTimeHandler; }
  
  
  // Shared subclasses that need to be referenced externally.
  public static class LocalDateHandler extends BaseJodaHandler<LocalDate> {
    private LocalDateHandler() {}

    public DateTime getDTFromParameter(LocalDate parameter) {
      // A LocalDate is bound as midnight of that day in the JVM default zone.
      return parameter.toDateTimeAtStartOfDay(DateTimeZone.getDefault()); 
    }
    
    @Override
    public LocalDate getFrom(DateTime dt) {
      if (dt == null) {
        return null;
      }
      // The value is shifted to the default zone before the time is dropped, so a DateTime parsed
      // with another offset gives the local calendar day. For example, 23:00 at offset -05:00,
      // read with a UTC default zone, falls on the next day.
      return dt.withZone(DateTimeZone.getDefault())
                      .toLocalDate();
    }
  }

  public static class LocalTimeHandler extends BaseJodaHandler<LocalTime> {
    private LocalTimeHandler() {}

    public DateTime getDTFromParameter(LocalTime parameter) {
      // important part is that the time portion corresponds to what was
      // requested; the date part is the time-only baseline.
      return new DateTime(DateTimeZone.getDefault())
          .withFields(TIME_ONLY_BASELINE)
          .withFields(parameter);
    }

    @Override
    public LocalTime getFrom(DateTime dt) {
      if (dt == null) {
        return null;
      }
      // As with dates, the value is shifted to the default zone first, so a time parsed with
      // another offset comes back as local clock time.
      return dt.withZone(DateTimeZone.getDefault())
               .toLocalTime();
    }
  }

  public static class LocalDateTimeHandler extends BaseJodaHandler<LocalDateTime> {
    private LocalDateTimeHandler() {}

    public DateTime getDTFromParameter(LocalDateTime parameter) {
      // The local date-time is resolved in the default zone. A local time skipped by a
      // daylight-saving change has no instant there, and Joda throws.
      return parameter.toDateTime(DateTimeZone.getDefault());
    }

    @Override
    public LocalDateTime getFrom(DateTime dt) {
      if (dt == null) {
        return null;
      }
      return dt.withZone(DateTimeZone.getDefault())
               .toLocalDateTime();
    }
  }

  /**
   * Passes DateTime through unchanged in both directions, keeping whatever zone the value or the
   * parsed text carries.
   */
  public static class DateTimeHandler extends BaseJodaHandler<DateTime> {
    private DateTimeHandler() {}

    public DateTime getDTFromParameter(DateTime parameter) {
      return parameter;
    }

    @Override
    public DateTime getFrom(DateTime dt) {
      return dt;
    }
  }
}
