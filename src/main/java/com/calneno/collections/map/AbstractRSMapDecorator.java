/*
 * Gives a String-keyed map typed getters in the style of a JDBC result set; each fetches the value
 * with get and passes it through castValue. castValue returns null for null, returns the value
 * unchanged when its class equals the requested one exactly, and otherwise converts it according
 * to the destination type. Combinations it does not handle, and strings that fail number parsing,
 * surface as SQLException.
 */
package com.calneno.collections.map;

import com.calneno.ibatis.typehandler.JodaTimeTypeHandler;
import com.calneno.sapphire.util.PropertyUtils;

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

public class AbstractRSMapDecorator extends AbstractMapDecorator<String, Object> implements RSMap {
	static final long serialVersionUID = "$Id$".hashCode();

	public AbstractRSMapDecorator() {
	}
	
	public AbstractRSMapDecorator(Map<String, Object> m) {
		super(m);
	}
	
	/**
	 * Returns the stored value with no conversion, so unlike the typed getters it never throws
	 * SQLException.
	 */
	public Object getObject(String key) {
		return get(key);
	}
	
	public String getString(String key) throws SQLException {
		return castValue(String.class, get(key));
	}

	public Integer getInt(String key) throws SQLException {
		return castValue(Integer.class, get(key));
	}

	public Long getLong(String key) throws SQLException {
		return castValue(Long.class, get(key));
	}

	public Float getFloat(String key) throws SQLException {
		return castValue(Float.class, get(key));
	}

	public Double getDouble(String key) throws SQLException {
		return castValue(Double.class, get(key));
	}

	public BigDecimal getNumeric(String key) throws SQLException {
		return castValue(BigDecimal.class, get(key));
	}

	public Byte getByte(String key) throws SQLException {
		return castValue(Byte.class, get(key));
	}

	public Date getDate(String key) throws SQLException {
		return castValue(Date.class, get(key));
	}

	public Time getTime(String key) throws SQLException {
		return castValue(Time.class, get(key));
	}

	public Timestamp getTimeStamp(String key) throws SQLException {
		return castValue(Timestamp.class, get(key));
	}

	public LocalDate getLocalDate(String key) throws SQLException {
		return castValue(LocalDate.class, get(key));
	}

	public LocalTime getLocalTime(String key) throws SQLException {
		return castValue(LocalTime.class, get(key));
	}

	public LocalDateTime getLocalDateTime(String key) throws SQLException {
		return castValue(LocalDateTime.class, get(key));
	}

	public DateTime getDateTime(String key) throws SQLException {
		return castValue(DateTime.class, get(key));
	}

	public Boolean getBoolean(String key) throws SQLException {
		return castValue(Boolean.class, get(key));
	}
	
	/**
	 * Matching on the exact class means subclasses still go through conversion: a Timestamp asked
	 * for as java.sql.Date becomes a new java.sql.Date built from its milliseconds. A value that
	 * no branch returns falls through to the SQLException at the end.
	 */
	@SuppressWarnings("unchecked")
	private <T> T castValue(Class<T> destType, Object x) throws SQLException {
		if (x == null) {
			return null;
		}
		
		if (destType.equals(x.getClass())) {
			return (T)x;
		}
		
		try {
			if (destType == String.class) {
				return (T)x.toString();
			} else if (destType == Integer.class) {
				// A Byte is masked with 0xFF before widening, so it is read as unsigned: a stored
				// byte of -1 yields 255. Other numbers are narrowed with intValue, which
				// truncates, so 3.9 gives 3.
				if (x instanceof Byte) {
					return (T)new Integer(((Byte)x) & 0xFF);
				} else if (x instanceof Number) {
					return (T)new Integer(((Number)x).intValue());
				} else if (x instanceof String) {
					// A non-numeric string throws NumberFormatException, which the catch below
					// turns into SQLException.
					return (T)new Integer(((String)x).trim());
				} else if (x instanceof Boolean) {
					// True maps to 1 and false to 0; the Byte, Long, Float, Double and BigDecimal
					// branches follow the same rule.
					return ((Boolean)x ? (T)new Integer(1) : (T)new Integer(0));
				}
			} else if (destType == Byte.class) {
				if (x instanceof Number) {
					// Unlike the wider types, a Byte result is not masked: byteValue keeps only
					// the low eight bits, so an Integer 200 becomes -56.
					return (T)new Byte(((Number)x).byteValue());
				} else if (x instanceof String) {
					// Strings are trimmed and parsed as a decimal byte, so " 42 " gives 42.
					return (T)new Byte(((String)x).trim());
				} else if (x instanceof Boolean) {
					return ((Boolean)x ? (T)new Byte((byte)1) : (T)new Byte((byte)0));
				}
			} else if (destType == Long.class) {
				if (x instanceof Byte) {
					return (T)new Long(((Byte)x) & 0xFF);
				} else if (x instanceof Number) {
					return (T)new Long(((Number)x).longValue());
				} else if (x instanceof String) {
					return (T)new Long(((String)x).trim());
				} else if (x instanceof Boolean) {
					return ((Boolean)x ? (T)new Long(1) : (T)new Long(0));
				}
			} else if (destType == Float.class) {
				if (x instanceof Byte) {
					return (T)new Float(((Byte)x) & 0xFF);
				} else if (x instanceof Number) {
					return (T)new Float(((Number)x).floatValue());
				} else if (x instanceof String) {
					return (T)new Float(((String)x).trim());
				} else if (x instanceof Boolean) {
					return ((Boolean)x ? (T)new Float(1) : (T)new Float(0));
				}
			} else if (destType == Double.class) {
				if (x instanceof Byte) {
					return (T)new Double(((Byte)x) & 0xFF);
				} else if (x instanceof Number) {
					return (T)new Double(((Number)x).doubleValue());
				} else if (x instanceof String) {
					return (T)new Double(((String)x).trim());
				} else if (x instanceof Boolean) {
					return ((Boolean)x ? (T)new Double(1) : (T)new Double(0));
				}
			} else if (destType == BigDecimal.class) {
				if (x instanceof Byte) {
					return (T)new BigDecimal(new Integer(((Byte)x) & 0xFF));
				} else if (x instanceof Number) {
					// Going through the number's text keeps the decimal as printed, so a Double
					// 0.1 gives exactly 0.1 rather than the binary value the double holds.
					return (T)new BigDecimal(((Number)x).toString());
				} else if (x instanceof String) {
					return (T)new BigDecimal(((String)x).trim());
				} else if (x instanceof Boolean) {
					return ((Boolean)x ? (T)new BigDecimal(1) : (T)new BigDecimal(0));
				}
			} else if (destType == Timestamp.class) {
				// java.util.Date also matches its java.sql subclasses, and the result keeps the
				// source's milliseconds. A string must use the JDBC escape form valueOf accepts,
				// here yyyy-mm-dd hh:mm:ss with optional fractions; a malformed one throws
				// IllegalArgumentException, which the catch does not convert.
				if (x instanceof java.util.Date) {
					return (T)new Timestamp(((java.util.Date)x).getTime());
				} else if (x instanceof String) {
					return (T)Timestamp.valueOf(((String)x).trim());
				}
			} else if (destType == java.sql.Date.class) {
				if (x instanceof java.util.Date) {
					return (T)new java.sql.Date(((java.util.Date)x).getTime());
				} else if (x instanceof String) {
					return (T)java.sql.Date.valueOf(((String)x).trim());
				}
			} else if (destType == Time.class) {
				if (x instanceof java.util.Date) {
					return (T)new Time(((java.util.Date)x).getTime());
				} else if (x instanceof String) {
					return (T)Time.valueOf(((String)x).trim());
				}
			} else if (destType == DateTime.class) {
				// A Joda local value becomes a DateTime through its own handler's
				// getDTFromParameter; for the local destination types below, that DateTime is then
				// passed to the destination handler's getFrom, which also takes DateTime,
				// java.util.Date and String sources directly.
				if (x instanceof LocalTime) {
					return (T)JodaTimeTypeHandler.getLocalTimeHandler().getDTFromParameter((LocalTime)x);
				} else if (x instanceof LocalDate) {
					return (T)JodaTimeTypeHandler.getLocalDateHandler().getDTFromParameter((LocalDate)x);
				} else if (x instanceof LocalDateTime) {
					return (T)JodaTimeTypeHandler.getLocalDateTimeHandler().getDTFromParameter((LocalDateTime)x);
				} else if (x instanceof java.util.Date) {
					return (T)JodaTimeTypeHandler.getDateTimeHandler().getFrom((java.util.Date)x);
				} else if (x instanceof String) {
					return (T)JodaTimeTypeHandler.getDateTimeHandler().getFrom((String)x);
				}
			} else if (destType == LocalDateTime.class) {
				if (x instanceof LocalTime) {
					return (T)JodaTimeTypeHandler.getLocalDateTimeHandler().getFrom(JodaTimeTypeHandler.getLocalTimeHandler().getDTFromParameter((LocalTime)x));
				} else if (x instanceof LocalDate) {
					return (T)JodaTimeTypeHandler.getLocalDateTimeHandler().getFrom(JodaTimeTypeHandler.getLocalDateHandler().getDTFromParameter((LocalDate)x));
				} else if (x instanceof DateTime) {
					return (T)JodaTimeTypeHandler.getLocalDateTimeHandler().getFrom((DateTime)x);
				} else if (x instanceof java.util.Date) {
					return (T)JodaTimeTypeHandler.getLocalDateTimeHandler().getFrom((java.util.Date)x);
				} else if (x instanceof String) {
					return (T)JodaTimeTypeHandler.getLocalDateTimeHandler().getFrom((String)x);
				}
			} else if (destType == LocalDate.class) {
				if (x instanceof LocalTime) {
					return (T)JodaTimeTypeHandler.getLocalDateHandler().getFrom(JodaTimeTypeHandler.getLocalTimeHandler().getDTFromParameter((LocalTime)x));
				} else if (x instanceof LocalDateTime) {
					return (T)JodaTimeTypeHandler.getLocalDateHandler().getFrom(JodaTimeTypeHandler.getLocalDateTimeHandler().getDTFromParameter((LocalDateTime)x));
				} else if (x instanceof DateTime) {
					return (T)JodaTimeTypeHandler.getLocalDateHandler().getFrom((DateTime)x);
				} else if (x instanceof java.util.Date) {
					return (T)JodaTimeTypeHandler.getLocalDateHandler().getFrom((java.util.Date)x);
				} else if (x instanceof String) {
					return (T)JodaTimeTypeHandler.getLocalDateHandler().getFrom((String)x);
				}
			} else if (destType == LocalTime.class) {
				if (x instanceof LocalDateTime) {
					return (T)JodaTimeTypeHandler.getLocalTimeHandler().getFrom(JodaTimeTypeHandler.getLocalDateTimeHandler().getDTFromParameter((LocalDateTime)x));
				} else if (x instanceof LocalDate) {
					return (T)JodaTimeTypeHandler.getLocalTimeHandler().getFrom(JodaTimeTypeHandler.getLocalDateHandler().getDTFromParameter((LocalDate)x));
				} else if (x instanceof DateTime) {
					return (T)JodaTimeTypeHandler.getLocalTimeHandler().getFrom((DateTime)x);
				} else if (x instanceof java.util.Date) {
					return (T)JodaTimeTypeHandler.getLocalTimeHandler().getFrom((java.util.Date)x);
				} else if (x instanceof String) {
					return (T)JodaTimeTypeHandler.getLocalTimeHandler().getFrom((String)x);
				}
			} else if (destType == Boolean.class) {
				if (x instanceof Boolean) {
					return (T)x;
				} else if (x instanceof Number) {
					// Any nonzero value counts as true, so 0.5 gives true and 0 gives false.
					return (T)Boolean.valueOf(((Number)x).doubleValue() != 0D);
				} else if (x instanceof String) {
					// String parsing is left to PropertyUtils.getBoolean, with false passed as its
					// second argument.
					return (T)PropertyUtils.getBoolean((String)x, Boolean.valueOf(false));
				}
			}
			
			// Reached when no branch matched the destination type or the value's type, for example
			// a Boolean asked for as a Timestamp.
			throw new SQLException("Invalid destination type or value - " + destType.getName());
		} catch (NumberFormatException e) {
			// The message carries the value's text; the NumberFormatException is not attached as
			// the cause.
			throw new SQLException("Invalid number format - " + x.toString());
		}
	}

}
