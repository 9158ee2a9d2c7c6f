/*
 * Configures a Dialect for the Datadirect dBase IV driver: the constructor registers a DDL type
 * template for each JDBC type, and the overrides report the ADD keyword, the row id function,
 * backtick quoting, no inner join support and legacy metadata use.
 */
package com.calneno.sapphire.DBAccess.Dialect;

import java.sql.Types;

/**
 * A dialect for the Datadirect DBaseIV driver
 * TODO: Needs work - lots of it!!
 */
public class DatadirectDBaseIVDialect extends Dialect {
	public DatadirectDBaseIVDialect() {
		super();
		 //TODO: update exotic types
		registerColumnType(Types.BIT, "tinyint");
		registerColumnType(Types.BIGINT, "numeric(19,0)");
		registerColumnType(Types.SMALLINT, "smallint");
		registerColumnType(Types.TINYINT, "tinyint");
		registerColumnType(Types.INTEGER, "int");
		registerColumnType(Types.CHAR, "char($l)");
		registerColumnType(Types.VARCHAR, "varchar($l)");
		registerColumnType(Types.FLOAT, "float");
		registerColumnType(Types.DOUBLE, "double");
		// DATE, TIME and TIMESTAMP all map to datetime, so the column type does not tell them
		// apart.
		registerColumnType(Types.DATE, "datetime");
		registerColumnType(Types.TIME, "datetime");
		registerColumnType(Types.TIMESTAMP, "datetime");
		registerColumnType(Types.VARBINARY, "varbinary($l)");
		registerColumnType(Types.NUMERIC, "numeric($p,$s)");
		registerColumnType(Types.DECIMAL, "numeric($p,$s)");
		registerColumnType(Types.BLOB, "image");
		registerColumnType(Types.CLOB, "text");
	}
	
	@Override
	public String getAddColumnString() {
		// Keyword returned for adding a column to an existing table.
		return "add";
	}

	@Override
	public String getCurrentRowIdSQLFunctionName() {
		return "ROWID";
	}

	
	/**
	 * Identifiers are quoted with backticks
	 */
	@Override
	public char openQuote() {
		return '`';
	}
	/**
	 * Identifiers are quoted with backticks
	 */
	@Override
	public char closeQuote() {
		return '`';
	}
	
	@Override
	public boolean supportsInnerJoins() {
		// Reports that the inner join syntax is not available for this driver.
		return false;
	}
	
	@Override
	public boolean useLegacyDatabaseMetadata() {
		return true;
	}
}
