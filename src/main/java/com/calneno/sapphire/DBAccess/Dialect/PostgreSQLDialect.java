/*
 * Adapts the base dialect to PostgreSQL: the constructor replaces default type names after super()
 * registers the ANSI ones, and overrides add "if exists" and an analyze statement.
 */
package com.calneno.sapphire.DBAccess.Dialect;

import java.sql.Types;
import java.util.Collections;
import java.util.List;

/**
 * Dialect for PostgreSQL.
 */
public class PostgreSQLDialect extends Dialect {

	public PostgreSQLDialect() {
		super();
		// BIT and BOOLEAN columns both come out as boolean.
		registerColumnType(Types.BIT, "boolean");
		registerColumnType(Types.TINYINT, "smallint");
		registerColumnType(Types.FLOAT, "float8");
		registerColumnType(Types.DOUBLE, "float8");
		registerColumnType(Types.LONGVARCHAR, "text");
		// bytea has no $l, so the length of these binary columns is dropped.
		registerColumnType(Types.BINARY, "bytea");
		registerColumnType(Types.VARBINARY, "bytea");
		registerColumnType(Types.BLOB, "bytea");
		registerColumnType(Types.CLOB, "text");
	}

	@Override
	public boolean supportsIfExistsBeforeTableName() {
		return true;
	}

	/**
	 * ANALYZE refreshes the planner's statistics and takes no lock that blocks reads or writes.
	 */
	@Override
	public List<String> getQuickTableMaintenanceStrings(String qualifiedTableName) {
		return Collections.singletonList("analyze " + qualifiedTableName);
	}
}
