/*
 * Supplies a new StringArrayHandler for each ResultSet, with the base factory's dataErrorAsNull
 * applied.
 */
package com.calneno.dbutils.handlers;

import java.sql.ResultSet;
import java.sql.SQLException;

public class StringArrayHandlerFactory extends BaseResultSetHandlerFactory<String[],StringArrayHandler> {

	public StringArrayHandler newSessionObject(ResultSet rs) throws SQLException {
		return new StringArrayHandler(rs);
	}

}
