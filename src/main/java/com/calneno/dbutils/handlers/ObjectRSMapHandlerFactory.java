/*
 * Supplies a new ObjectRSMapHandler per ResultSet, for the base factory's startSession to
 * configure and start.
 */
package com.calneno.dbutils.handlers;

import com.calneno.collections.map.RSMap;

import java.sql.ResultSet;
import java.sql.SQLException;

public class ObjectRSMapHandlerFactory extends BaseResultSetHandlerFactory<RSMap,ObjectRSMapHandler> {

	protected ObjectRSMapHandler newSessionObject(ResultSet rs) throws SQLException {
		return new ObjectRSMapHandler(rs);
	}

}
