/*
 * Maps each row to an RSMap: it fills a CaseInsensitiveHashMap from column label to getObject
 * value, then wraps that map in an AbstractRSMapDecorator.
 */
package com.calneno.dbutils.handlers;

import com.calneno.collections.map.AbstractRSMapDecorator;
import com.calneno.collections.map.CaseInsensitiveHashMap;
import com.calneno.collections.map.RSMap;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

public class ObjectRSMapHandler extends BaseResultSetHandler<RSMap> { 
	
	public ObjectRSMapHandler(ResultSet rs) {
		super(rs);
	}

	@Override
	public RSMap mapRow() throws RecordTransformationException, SQLException {
		Map<String,Object> result = new CaseInsensitiveHashMap<Object>();
		for (int i=0;i<columnNames.length;i++) {
			Object val = null;
			try {
				// A failing column is logged. With dataErrorAsNull set it maps to null; otherwise
				// the exception aborts the whole batch.
				val = rs.getObject(i+1);
			} catch (SQLException ex) {
				logger.warnFmt(ex, "Exception encountered in toMap, column {0}", columnNames[i]);
				if (dataErrorAsNull) {
					val = null;
				} else throw ex;
			}
			result.put(columnNames[i], val);
		}
		
		return new AbstractRSMapDecorator(result);

	}
	

}
