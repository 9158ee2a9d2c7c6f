/*
 * Declares how a handler is obtained for a given ResultSet.
 */
package com.calneno.dbutils.handlers;

import java.sql.ResultSet;
import java.sql.SQLException;

public interface ResultSetHandlerFactory<T> {
	public ResultSetHandler<T> startSession(ResultSet rs) throws SQLException;
}
