/*
 * Supplies a new StringMapHandler per ResultSet, for the base factory's startSession to configure
 * and start.
 */
package com.calneno.dbutils.handlers;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

public class StringMapHandlerFactory extends BaseResultSetHandlerFactory<Map<String,String>,StringMapHandler> {

	public StringMapHandler newSessionObject(ResultSet rs) throws SQLException {
		return new StringMapHandler(rs);
	}

}
