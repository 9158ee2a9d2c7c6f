/*
 * Adapts the base dialect to SQL Server: the constructor replaces default type names, and
 * overrides change the ADD COLUMN words, quoting and maintenance statement.
 */
package com.calneno.sapphire.DBAccess.Dialect;

import java.sql.Types;
import java.util.Collections;
import java.util.List;

/**
 * Dialect for Microsoft SQL Server (2000 and later).
 */
public class SQLServerDialect extends Dialect {

	public SQLServerDialect() {
		super();
		registerColumnType(Types.BOOLEAN, "bit");
		registerColumnType(Types.DOUBLE, "float");
		registerColumnType(Types.LONGVARCHAR, "text");
		// DATE, TIME and TIMESTAMP all become datetime.
		registerColumnType(Types.DATE, "datetime");
		registerColumnType(Types.TIME, "datetime");
		registerColumnType(Types.TIMESTAMP, "datetime");
		registerColumnType(Types.BLOB, "image");
		registerColumnType(Types.CLOB, "text");
	}

	@Override
	public String getAddColumnString() {
		// Gives e.g. "alter table t add name int".
		return "add";
	}

	@Override
	public char openQuote() {
		// With these quotes, quote turns `order` into [order].
		return '[';
	}

	@Override
	public char closeQuote() {
		return ']';
	}

	@Override
	public List<String> getQuickTableMaintenanceStrings(String qualifiedTableName) {
		return Collections.singletonList("update statistics " + qualifiedTableName);
	}
}
