/*
 * Declares two hooks that take the ResultSet: one returns a boolean, the other returns nothing,
 * and both may throw SQLException.
 */
package com.calneno.dbutils.beantypes;

import java.sql.ResultSet;
import java.sql.SQLException;

public interface ResultSetInitializableBean {
	public boolean initBefore(ResultSet rs) throws SQLException;
	public void initAfter(ResultSet rs) throws SQLException;
}
