/*
 * Maps each row to an Object[] in column order, with values read by getObject.
 */
package com.calneno.dbutils.handlers;

import java.sql.ResultSet;
import java.sql.SQLException;

public class ObjectArrayHandler extends BaseResultSetHandler<Object[]> { 
	
	public ObjectArrayHandler(ResultSet rs) {
		super(rs);
	}

	@Override
	public Object[] mapRow() throws RecordTransformationException, SQLException {
		Object[] result = new Object[columnNames.length];
		for (int i=0;i<columnNames.length;i++) {
			Object val = null;
			try {
				// JDBC indexes from 1. A failing column is logged, then becomes null if
				// dataErrorAsNull is set; otherwise the exception is rethrown.
				val = rs.getObject(i+1);
			} catch (SQLException ex) {
				logger.warnFmt(ex, "Exception encountered in mapRow, column {0}", columnNames[i]);
				if (dataErrorAsNull) {
					val = null;
				} else throw ex;
			}
			result[i] = val;
		}
		
		return result;

	}
	

}
