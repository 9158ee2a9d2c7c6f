/*
 * Adapts the base ANSI dialect for HSQLDB: two type names differ, and DROP TABLE takes "if
 * exists".
 */
package com.calneno.sapphire.DBAccess.Dialect;

import java.sql.Types;

/**
 * Dialect for HSQLDB 2.
 */
public class HSQLDialect extends Dialect {

	public HSQLDialect() {
		super();
		registerColumnType(Types.DOUBLE, "double");
		registerColumnType(Types.LONGVARCHAR, "longvarchar");
	}

	@Override
	public boolean supportsIfExistsBeforeTableName() {
		return true;
	}
}
