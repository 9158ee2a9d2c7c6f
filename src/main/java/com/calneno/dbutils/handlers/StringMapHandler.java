/*
 * Maps each row to a CaseInsensitiveHashMap from column label to the value returned by getString.
 */
package com.calneno.dbutils.handlers;

import com.calneno.collections.map.CaseInsensitiveHashMap;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

public class StringMapHandler extends BaseResultSetHandler<Map<String,String>> { 
	
	public StringMapHandler(ResultSet rs) {
		super(rs);
	}

	@Override
	public Map<String, String> mapRow() throws RecordTransformationException, SQLException {
		Map<String,String> result = new CaseInsensitiveHashMap<String>();
		for (int i=0;i<columnNames.length;i++) {
			String val = null;
			try {
				// A failing column is logged. With dataErrorAsNull set it maps to null; otherwise
				// the exception aborts this row and the whole getRows batch.
				val = rs.getString(i+1);
			} catch (SQLException ex) {
				logger.warnFmt(ex, "Exception encountered in toMap, column {0}", columnNames[i]);
				if (dataErrorAsNull) {
					val = null;
				} else throw ex;
			}
			result.put(columnNames[i], val);
		}
		
		return result;

	}
	

}
