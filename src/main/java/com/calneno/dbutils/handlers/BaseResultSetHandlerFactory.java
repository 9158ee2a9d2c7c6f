/*
 * Base for factories that make one handler per ResultSet. startSession builds the handler through
 * newSessionObject, copies the factory's dataErrorAsNull onto it, then runs the handler's own
 * startSession so it is ready for getRows.
 */
package com.calneno.dbutils.handlers;

import java.sql.ResultSet;
import java.sql.SQLException;

public abstract class BaseResultSetHandlerFactory<T,Y extends ResultSetHandler<T>> implements ResultSetHandlerFactory<T> {
	protected boolean dataErrorAsNull = false;

	public boolean isDataErrorAsNull() {
		return this.dataErrorAsNull;
	}

	public void setDataErrorAsNull(boolean dataErrorAsNull) {
		this.dataErrorAsNull = dataErrorAsNull;
	}

	/**
	 * Copies the factory's settings onto a newly created handler
	 * @param rsh the new handler
	 */
	protected void setSessionParams(Y rsh) {
		// Only BaseResultSetHandler subclasses receive the flag; other handler types are left as
		// created.
		if (rsh instanceof BaseResultSetHandler)
			((BaseResultSetHandler<T>)rsh).setDataErrorAsNull(this.dataErrorAsNull);
	}
	
	protected abstract Y newSessionObject(ResultSet rs) throws SQLException;

	public Y startSession(ResultSet rs) throws SQLException {
		Y ret=newSessionObject(rs);

		setSessionParams(ret);
		ret.startSession();
		return ret;
	}

}
