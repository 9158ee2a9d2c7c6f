package com.calneno.dbutils.jdbc.debugproxies;

import com.calneno.proxies.BaseProxy;
import com.calneno.sapphire.util.SQLUtil;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Base of the JDBC logging proxies: the names of the methods they watch, and the parameters set
 * on a statement (value and JDBC type by 1-based index) until it runs.
 */
public abstract class BaseJDBCLogProxy<T> extends BaseProxy<T> {

	/**
	 * Statement methods that run SQL (on a Statement their first argument is the SQL text).
	 * executeBatch is handled on its own.
	 */
	protected static final Set<String> EXECUTE_METHODS = names("execute", "executeQuery", "executeUpdate",
			"executeLargeUpdate");

	/**
	 * PreparedStatement methods that set a parameter: (int index, value, ...).
	 */
	protected static final Set<String> SET_METHODS = names("setArray", "setAsciiStream", "setBigDecimal",
			"setBinaryStream", "setBlob", "setBoolean", "setByte", "setBytes", "setCharacterStream", "setClob",
			"setDate", "setDouble", "setFloat", "setInt", "setLong", "setNCharacterStream", "setNClob", "setNString",
			"setNull", "setObject", "setRef", "setRowId", "setShort", "setSQLXML", "setString", "setTime",
			"setTimestamp", "setURL", "setUnicodeStream");

	/**
	 * ResultSet methods that read a column, by index or by label.
	 */
	protected static final Set<String> GET_METHODS = names("getArray", "getAsciiStream", "getBigDecimal",
			"getBinaryStream", "getBlob", "getBoolean", "getByte", "getBytes", "getCharacterStream", "getClob",
			"getDate", "getDouble", "getFloat", "getInt", "getLong", "getNCharacterStream", "getNClob", "getNString",
			"getObject", "getRef", "getRowId", "getShort", "getSQLXML", "getString", "getTime", "getTimestamp",
			"getURL", "getUnicodeStream");

	private final Map<Integer, Object> columnValues = new TreeMap<Integer, Object>();
	private final Map<Integer, Integer> columnTypes = new TreeMap<Integer, Integer>();
	private int maxColumns = 0;

	protected BaseJDBCLogProxy(final T obj, final Class<T> wrapClass) {
		super(obj, wrapClass);
	}

	private static Set<String> names(final String... names) {
		return Collections.unmodifiableSet(new HashSet<String>(Arrays.asList(names)));
	}

	/**
	 * Records the value and JDBC type (null if unknown) set at a 1-based parameter index.
	 */
	protected void setColumn(final Integer idx, final Object value, final Integer type) {
		columnValues.put(idx, value);
		columnTypes.put(idx, type);
		maxColumns = Math.max(maxColumns, idx);
	}

	/**
	 * Forgets every recorded parameter.
	 */
	protected void clearColumnInfo() {
		columnValues.clear();
		columnTypes.clear();
		maxColumns = 0;
	}

	/**
	 * @return the highest parameter index set since the last clear
	 */
	protected int getMaxColumns() {
		return maxColumns;
	}

	/**
	 * @return the parameters 1..getMaxColumns() as SQL literals; unset and null ones are NULL
	 */
	protected List<String> getColumnValues() {
		final List<String> ret = new ArrayList<String>(maxColumns);
		for (int i = 1; i <= maxColumns; i++) {
			ret.add(toLiteral(columnValues.get(i)));
		}
		return ret;
	}

	/**
	 * @return the parameters as comma-separated SQL literals, e.g. <code>42,'abc',NULL</code>
	 */
	protected String getValueString() {
		return String.join(",", getColumnValues());
	}

	/**
	 * @return the parameters' JDBC type names, comma-separated; an unknown type shows as ?
	 */
	protected String getTypeString() {
		final List<String> ret = new ArrayList<String>(maxColumns);
		for (int i = 1; i <= maxColumns; i++) {
			final Integer type = columnTypes.get(i);
			final String name = type == null ? null : SQLUtil.getJdbcTypeName(type);
			ret.add(name == null ? "?" : name);
		}
		return String.join(",", ret);
	}

	/**
	 * @return the parameter declarations of an sp_prepare call, e.g. <code>@P1 int,@P2 nvarchar(4000)</code>
	 */
	protected String getTypeParamsString() {
		final List<String> ret = new ArrayList<String>(maxColumns);
		for (int i = 1; i <= maxColumns; i++) {
			ret.add("@P" + i + " " + serverType(columnTypes.get(i)));
		}
		return String.join(",", ret);
	}

	private static String serverType(final Integer type) {
		switch (type == null ? Types.VARCHAR : type) {
			case Types.BIT: case Types.BOOLEAN: return "bit";
			case Types.TINYINT: return "tinyint";
			case Types.SMALLINT: return "smallint";
			case Types.INTEGER: return "int";
			case Types.BIGINT: return "bigint";
			case Types.REAL: return "real";
			case Types.FLOAT: case Types.DOUBLE: return "float";
			case Types.NUMERIC: case Types.DECIMAL: return "decimal(38,10)";
			case Types.DATE: return "date";
			case Types.TIME: return "time";
			case Types.TIMESTAMP: return "datetime";
			case Types.BINARY: case Types.VARBINARY: case Types.LONGVARBINARY: case Types.BLOB: return "varbinary(max)";
			default: return "nvarchar(4000)";
		}
	}

	private static String toLiteral(final Object v) {
		if (v == null) {
			return "NULL";
		}
		if (v instanceof Number) {
			return v.toString();
		}
		if (v instanceof Boolean) {
			return ((Boolean) v) ? "1" : "0";
		}
		if (v instanceof byte[]) {
			final StringBuilder sb = new StringBuilder("0x");
			for (final byte b : (byte[]) v) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		}
		return "'" + v.toString().replace("'", "''") + "'";
	}
}
