package com.calneno.sapphire.DBAccess.Dialect;

import java.sql.Types;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The SQL flavour of a database: column type names by java.sql.Types code, identifier quoting and
 * the DDL phrases the table model needs. This base class uses ANSI names; subclasses register
 * their own types in their constructor after calling super() and override what differs.
 */
public class Dialect {
	/**
	 * Type names used whatever the length, by type code.
	 */
	private final Map<Integer, String> defaultTypes = new HashMap<Integer, String>();
	/**
	 * Type names bound to a largest length, by type code then by that length.
	 */
	private final Map<Integer, TreeMap<Long, String>> boundTypes = new HashMap<Integer, TreeMap<Long, String>>();

	public Dialect() {
		registerColumnType(Types.BIT, "bit");
		registerColumnType(Types.BOOLEAN, "boolean");
		registerColumnType(Types.TINYINT, "tinyint");
		registerColumnType(Types.SMALLINT, "smallint");
		registerColumnType(Types.INTEGER, "integer");
		registerColumnType(Types.BIGINT, "bigint");
		registerColumnType(Types.REAL, "real");
		registerColumnType(Types.FLOAT, "float");
		registerColumnType(Types.DOUBLE, "double precision");
		registerColumnType(Types.NUMERIC, "numeric($p,$s)");
		registerColumnType(Types.DECIMAL, "decimal($p,$s)");
		registerColumnType(Types.CHAR, "char($l)");
		registerColumnType(Types.VARCHAR, "varchar($l)");
		registerColumnType(Types.LONGVARCHAR, "varchar($l)");
		registerColumnType(Types.DATE, "date");
		registerColumnType(Types.TIME, "time");
		registerColumnType(Types.TIMESTAMP, "timestamp");
		registerColumnType(Types.BINARY, "binary($l)");
		registerColumnType(Types.VARBINARY, "varbinary($l)");
		registerColumnType(Types.BLOB, "blob");
		registerColumnType(Types.CLOB, "clob");
	}

	/**
	 * Names the type used for a type code whatever the length, replacing any earlier default.
	 * The name may hold $l, $p and $s for the length, precision and scale.
	 */
	protected void registerColumnType(int code, String name) {
		defaultTypes.put(code, name);
	}

	/**
	 * Names the type used for a type code when the length is at most capacity; the smallest
	 * capacity that fits wins, and longer columns fall back to the default name.
	 */
	protected void registerColumnType(int code, long capacity, String name) {
		TreeMap<Long, String> bound = boundTypes.get(code);
		if (bound == null) {
			bound = new TreeMap<Long, String>();
			boundTypes.put(code, bound);
		}
		bound.put(capacity, name);
	}

	/**
	 * The column type for a java.sql.Types code, with $l, $p and $s filled in, e.g. VARCHAR of
	 * length 40 gives varchar(40).
	 * @throws IllegalArgumentException when the dialect has no name for the code
	 */
	public String getTypeName(int code, long length, int precision, int scale) {
		String name = null;
		TreeMap<Long, String> bound = boundTypes.get(code);
		if (bound != null) {
			Map.Entry<Long, String> fit = bound.ceilingEntry(length);
			if (fit != null)
				name = fit.getValue();
		}
		if (name == null)
			name = defaultTypes.get(code);
		if (name == null)
			throw new IllegalArgumentException("No column type for java.sql.Types code " + code + " in " + getClass().getSimpleName());

		return name.replace("$l", Long.toString(length)).replace("$p", Integer.toString(precision)).replace("$s", Integer.toString(scale));
	}

	/**
	 * The words between the table name and the column definition of an ALTER TABLE that adds a
	 * column.
	 */
	public String getAddColumnString() {
		return "add column";
	}

	/**
	 * The function giving the current row's id, or null when the database has none.
	 */
	public String getCurrentRowIdSQLFunctionName() {
		return null;
	}

	/**
	 * The row id function for a named table; by default the same as without a table.
	 */
	public String getCurrentRowIdSQLFunctionName(String tablename) {
		return getCurrentRowIdSQLFunctionName();
	}

	public char openQuote() {
		return '"';
	}

	public char closeQuote() {
		return '"';
	}

	/**
	 * A name written in backticks, e.g. `order`, comes back between this dialect's quotes; any
	 * other name comes back as given.
	 */
	public String quote(String name) {
		if (name != null && name.length() > 1 && name.charAt(0) == '`' && name.charAt(name.length() - 1) == '`')
			return openQuote() + name.substring(1, name.length() - 1) + closeQuote();
		return name;
	}

	public boolean supportsInnerJoins() {
		return true;
	}

	/**
	 * Whether table lookups must list the tables and match names themselves, for drivers whose
	 * metadata does not take name patterns.
	 */
	public boolean useLegacyDatabaseMetadata() {
		return false;
	}

	/**
	 * Whether DROP TABLE takes "if exists" before the table name.
	 */
	public boolean supportsIfExistsBeforeTableName() {
		return false;
	}

	public boolean supportsSequences() {
		return false;
	}

	public String getCreateSequenceString(String sequenceName) {
		throw new UnsupportedOperationException(getClass().getSimpleName() + " does not support sequences");
	}

	public String getDropSequenceString(String sequenceName) {
		throw new UnsupportedOperationException(getClass().getSimpleName() + " does not support sequences");
	}

	/**
	 * The catalog that metadata lookups use when none is given; null for none.
	 */
	public String getDefaultCatalog() {
		return null;
	}

	/**
	 * Light statements that refresh a table's statistics without locking it for long; none by
	 * default.
	 */
	public List<String> getQuickTableMaintenanceStrings(String qualifiedTableName) {
		return Collections.emptyList();
	}
}
