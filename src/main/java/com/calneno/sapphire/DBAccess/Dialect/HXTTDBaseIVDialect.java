/*
 * Configures a Dialect for the HXTT dBase IV driver. The constructor registers DDL type templates,
 * including VARCHAR at several sizes. The overrides supply RECNO-based row ids, an IF EXISTS
 * clause before the table name, sequence DDL, legacy metadata use and a fixed default catalog.
 */
package com.calneno.sapphire.DBAccess.Dialect;

import java.sql.Types;

public class HXTTDBaseIVDialect extends Dialect {

	public HXTTDBaseIVDialect() {
		super();

		registerColumnType(Types.BIT, "bit");
		// BIGINT gets 20 digits of precision here, and SMALLINT, TINYINT and INTEGER all map to
		// int.
		registerColumnType(Types.BIGINT, "numeric(20,0)");
		registerColumnType(Types.SMALLINT, "int");
		registerColumnType(Types.TINYINT, "int");
		registerColumnType(Types.INTEGER, "int");
		registerColumnType(Types.CHAR, "char($l)");
		// VARCHAR is registered three times: once with no size, then with the sizes 254 and 65534.
		// The last of these uses the longvarchar template, so Dialect's lookup picks the template
		// for a given length.
		registerColumnType(Types.VARCHAR, "varchar($l)");
		registerColumnType(Types.VARCHAR, 254, "varchar($l)");
		registerColumnType(Types.VARCHAR, 65534, "longvarchar($l)");
		registerColumnType(Types.FLOAT, "float");
		registerColumnType(Types.DOUBLE, "double");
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
		return "add";
	}

	@Override
	public String getCurrentRowIdSQLFunctionName() {
		// The row id function takes no arguments and applies to the current table; the overload
		// below names the table explicitly.
		return "RECNO()";
	}

	@Override
	public String getCurrentRowIdSQLFunctionName(String tablename) {
		// Puts the table name between single quotes exactly as given; for example, a table named
		// orders gives RECNO('orders').
		return "RECNO('" + tablename + "')";
	}

	/**
	 * Supports the "if exists" clause before the table name
	 */
	@Override
	public boolean supportsIfExistsBeforeTableName() {
		return true;
	}

	@Override
	public boolean supportsSequences() {
		return true;
	}

	@Override
	public String getCreateSequenceString(String sequenceName) {
		// Appends the sequence name after a single space, so a sequence named seq1 gives "create
		// sequence seq1". The drop statement is built the same way.
		return "create sequence " + sequenceName;
	}

	@Override
	public String getDropSequenceString(String sequenceName) {
		return "drop sequence " + sequenceName;
	}
	
	@Override
	public boolean useLegacyDatabaseMetadata() {
		return true;
	}
	
	@Override
	public String getDefaultCatalog() {
		// Returns the three-character literal made of a dot between two double quotes.
		return "\".\"";
	}
}
