/*
 * Swaps the base Dialect's ANSI column type names for DB2-on-IBM-i ones: each call replaces the
 * base name for that code, and getTypeName fills $l.
 */
package com.calneno.sapphire.DBAccess.Dialect;

import java.sql.Types;

/**
 * Dialect for DB2 on the AS/400 (IBM i).
 */
public class DB2400Dialect extends Dialect {

	public DB2400Dialect() {
		super();
		// BIT, BOOLEAN and TINYINT all become smallint.
		registerColumnType(Types.BIT, "smallint");
		registerColumnType(Types.BOOLEAN, "smallint");
		registerColumnType(Types.TINYINT, "smallint");
		registerColumnType(Types.DOUBLE, "double");
		registerColumnType(Types.LONGVARCHAR, "long varchar");
		// With length 16, this gives char(16) for bit data.
		registerColumnType(Types.BINARY, "char($l) for bit data");
		registerColumnType(Types.VARBINARY, "varchar($l) for bit data");
		registerColumnType(Types.BLOB, "blob($l)");
		registerColumnType(Types.CLOB, "clob($l)");
	}
}
