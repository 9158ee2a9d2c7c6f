/*
 * Maps a Y/N text column for MyBatis, either to a Boolean or, when constructed with String.class,
 * to the original text after checking it. valueOf is the one validator: every read and every
 * String write goes through it. So any value other than Y, N (in either case) or null raises
 * SQLException. Booleans are written as Y or N.
 */
package com.calneno.ibatis.typehandler;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;
import org.apache.ibatis.type.MappedTypes;

@MappedTypes({Boolean.class, String.class})
public class YesNoBooleanTypeHandler extends BaseTypeHandler<Object> {

  private static final String YES = "Y";
  private static final String NO = "N";

  // Only String.class changes behaviour; any other class makes reads return Boolean.
  private final Class<?> type;

  public YesNoBooleanTypeHandler() {
    this(Boolean.class);
  }

  public YesNoBooleanTypeHandler(Class<?> type) {
    this.type = type;
  }

  // Returns the column value as the mapped Java type: the checked String for String, else a Boolean.
  private Object toResult(String s) throws SQLException {
    Object value = valueOf(s);
    // For example, with type String a column holding "y" returns "y" unchanged, while the Boolean
    // form returns true. A SQL NULL stays null in both.
    return (value != null && String.class.equals(type)) ? s : value;
  }

  public Object getResult(ResultSet rs, String column)
                                                          throws SQLException {
    return toResult(rs.getString(column));
  }

  public Object getResult(CallableStatement cs, int column)
                                                           throws SQLException {
    return toResult(cs.getString(column));
  }

  public void setNonNullParameter(PreparedStatement ps, int i,
                                  Object parameter, JdbcType jdbcType)
                                                                      throws SQLException {
    // String parameters are validated before binding, so invalid text throws before anything is
    // set. Other parameter classes fall through without a value being bound.
    if (parameter == null) {
      ps.setNull(i, jdbcType.TYPE_CODE);
    } else if (parameter instanceof Boolean) {
      Boolean b = (Boolean) parameter;
      ps.setString(i, (b.booleanValue() ? YES : NO));
    } else if (parameter instanceof String) {
      // validate the string before storing it
      valueOf((String) parameter);
      ps.setString(i, (String) parameter);
    }
  }

  public Object valueOf(String s) throws SQLException {
    // Case is ignored, so "y" and "n" are accepted, while "yes" throws a SQLException that names
    // the value.
    if (s == null) {
      return null;
    } else if (YES.equalsIgnoreCase(s)) {
      return new Boolean(true);
    } else if (NO.equalsIgnoreCase(s)) {
      return new Boolean(false);
    }
    throw new SQLException("Unexpected value " + s + " found where " + YES + " or " + NO + " was expected.");
  }

  public Object getNullableResult(ResultSet rs, String columnName)
                                                                  throws SQLException {
    return toResult(rs.getString(columnName));
  }

  public Object getNullableResult(ResultSet rs, int columnIndex)
                                                                throws SQLException {
    return toResult(rs.getString(columnIndex));
  }

  public Object getNullableResult(CallableStatement cs, int columnIndex)
                                                                        throws SQLException {
    return toResult(cs.getString(columnIndex));
  }

}
