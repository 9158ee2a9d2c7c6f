/*
 * Maps each row to a String[] in column order, with values read by getString.
 */
package com.calneno.dbutils.handlers;

import java.sql.ResultSet;
import java.sql.SQLException;

public class StringArrayHandler extends BaseResultSetHandler<String[]> { 
	
	public StringArrayHandler(ResultSet rs) {
		super(rs);
	}

	@Override
	public String[] mapRow() throws RecordTransformationException, SQLException {
		String[] result = new String[columnNames.length];
		for (int i=0;i<columnNames.length;i++) {
			String val = null;
			try {
				// JDBC indexes from 1. A failing column is logged, then becomes null if
				// dataErrorAsNull is set; otherwise the exception is rethrown.
				val = rs.getString(i+1);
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
