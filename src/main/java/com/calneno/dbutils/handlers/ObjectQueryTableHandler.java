/*
 * Reads rows into one QueryTable instead of a list of separate objects. getRows replaces the base
 * loop: it declares every column up front, fills a map per row straight from the ResultSet,
 * preprocesses it, then copies its entries into a new table row. mapRow is never consulted and
 * returns null, and processRows is not called. The dynamicallyAddColumns flag is handed to the
 * table before any column is added.
 */
package com.calneno.dbutils.handlers;

import com.calneno.collections.QueryTable;
import com.calneno.collections.map.CaseInsensitiveLinkedHashMap;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

public class ObjectQueryTableHandler extends BaseResultSetHandler<Map<String,Object>> { 
	protected boolean dynamicallyAddColumns=false;
	public ObjectQueryTableHandler(ResultSet rs) {
		super(rs);
	}
	
	public boolean canDynamicallyAddColumns() {
		return dynamicallyAddColumns;
	}
	public void setCanDynamicallyAddColumns(boolean val) {
		dynamicallyAddColumns = val;
	}


	@Override
	public QueryTable<Object> getRows(int maxRows) throws RecordTransformationException, SQLException {
		QueryTable<Object> results = new QueryTable<Object>();
		int batchRowsDone = 0;
		int batchRowsFilteredOut = 0;

		results.setDynamicallyAddColumn(dynamicallyAddColumns);
		// Each column is presized to maxRows, or to 100 when all rows are requested.
		for (String key : columnNames) results.addColumn(key, (maxRows>0?maxRows:100));
		
		// Same limit rule as the base loop: the count is checked before rs.next(), so a full batch
		// leaves the next row unread.
		while ((maxRows <= 0 || batchRowsDone < maxRows) && rs.next()) {
			currentRowIdx++;
			if (shouldReturnRow()) {
				batchRowsDone++;
				logger.verboseFmt("Converting row {0} to Map",batchRowsDone);
				// The row is filled and preprocessed before it joins the table.
				Map<String,Object> thisRow = new CaseInsensitiveLinkedHashMap<Object>();
				for (int i=0;i<columnNames.length;i++) {
					Object val = null;
					try {
						val = rs.getObject(i+1);
					} catch (SQLException ex) {
						logger.warnFmt(ex, "Exception encountered in toMap, column {0}", columnNames[i]);
						if (dataErrorAsNull) {
							val = null;
						} else throw ex;
					}
					thisRow.put(columnNames[i], val);
				}
				// thisRow was just created and is never null here, so preprocessRow runs on every
				// accepted row.
				if (keepNullRows() || thisRow != null) {
					logger.verboseFmt("Calling preprocessor for this row ({0})",thisRow);
					thisRow = preprocessRow(thisRow);
					logger.verboseObj("ProcessedRow", thisRow);
				}
				if (keepNullRows() || thisRow != null) {
					Map<String,Object> tableRow = results.addRow();
					// If preprocessRow returns null and keepNullRows is true, the table still
					// gains an empty row.
					if (thisRow != null) tableRow.putAll(thisRow);
				}
			} else {
				batchRowsFilteredOut++;
			}
		}

		
		for (Map<String,Object> thisRow : results) {
			logger.verbose("Calling row postprocessor");
			thisRow = postprocessRow(thisRow);
		}

		logger.debugFmt("handleBatch processed {0} rows {1} filtered out",batchRowsDone,batchRowsFilteredOut);

		return results;
	}
	

	@Override
	public Map<String, Object> mapRow() throws RecordTransformationException, SQLException {
		return null;
	}
	

}
