/*
 * Supplies a new ObjectQueryTableHandler per ResultSet; its dynamic-column flag stays at the
 * default, false.
 */
package com.calneno.dbutils.handlers;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

public class ObjectQueryTableHandlerFactory extends BaseResultSetHandlerFactory<Map<String,Object>,ObjectQueryTableHandler> {

	public ObjectQueryTableHandler newSessionObject(ResultSet rs) throws SQLException {
		return new ObjectQueryTableHandler(rs);
	}

}
