/*
 * Supplies a new ObjectArrayHandler for each ResultSet, with the base factory's dataErrorAsNull
 * applied.
 */
package com.calneno.dbutils.handlers;

import java.sql.ResultSet;
import java.sql.SQLException;

public class ObjectArrayHandlerFactory extends BaseResultSetHandlerFactory<Object[],ObjectArrayHandler> {

	public ObjectArrayHandler newSessionObject(ResultSet rs) throws SQLException {
		return new ObjectArrayHandler(rs);
	}

}
