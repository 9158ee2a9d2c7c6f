/*
 * Maps each row to a CaseInsensitiveHashMap from column label to the value returned by getObject.
 */
package com.calneno.dbutils.handlers;

import com.calneno.collections.map.CaseInsensitiveHashMap;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

public class ObjectMapHandler extends BaseResultSetHandler<Map<String,Object>> { 
	
	public ObjectMapHandler(ResultSet rs) {
		super(rs);
	}

	@Override
	public Map<String, Object> mapRow() throws RecordTransformationException, SQLException {
		Map<String,Object> result = new CaseInsensitiveHashMap<Object>();
		for (int i=0;i<columnNames.length;i++) {
			Object val = null;
			try {
				// A failing column is logged. With dataErrorAsNull set it maps to null; otherwise
				// the exception aborts this row and the whole getRows batch.
				val = rs.getObject(i+1);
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
