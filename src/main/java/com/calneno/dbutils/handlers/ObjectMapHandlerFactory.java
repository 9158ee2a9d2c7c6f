/*
 * Supplies a new ObjectMapHandler per ResultSet, for the base factory's startSession to configure
 * and start.
 */
package com.calneno.dbutils.handlers;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

public class ObjectMapHandlerFactory extends BaseResultSetHandlerFactory<Map<String,Object>,ObjectMapHandler> {

	protected ObjectMapHandler newSessionObject(ResultSet rs) throws SQLException {
		return new ObjectMapHandler(rs);
	}

}
