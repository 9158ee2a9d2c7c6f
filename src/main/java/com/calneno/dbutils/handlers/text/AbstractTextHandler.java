package com.calneno.dbutils.handlers.text;

import com.calneno.dbutils.handlers.BaseResultSetHandler;
import com.calneno.dbutils.handlers.RecordTransformationException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Abstract handler for text-based result sets.
 */
public abstract class AbstractTextHandler<P extends AbstractTextPolicy,CP extends AbstractTextColumnPolicy> extends BaseResultSetHandler<String> {

	protected final P policy;
	protected final CP colPolicy;
	/**
	 * Set once the header row has been prepended, so later batches passed to processRows come back
	 * unchanged.
	 */
	protected boolean didInjectHeaders = false;
	
    public AbstractTextHandler(ResultSet rs, P policy, CP colPolicy) {
        super(rs);
        this.policy = policy;
        this.colPolicy = colPolicy;
    }
	
	/* (non-Javadoc)
	 * @see com.calneno.dbutils.handlers.BaseResultSetHandler#processRows(java.util.List)
	 */
	@Override
	public List<String> processRows(List<String> in) throws RecordTransformationException {
		// The header uses the same includeColumn test as mapRow, so header and data rows keep the
		// same column positions.
		if(policy.shouldAddHeaderRow() && !didInjectHeaders) {
			didInjectHeaders = true;
			List<String> ret = new ArrayList<String>(in.size()+1);
			StringBuffer sb = new StringBuffer(2000);
			// colIdx counts only included columns, so no delimiter precedes the first included
			// column even when earlier ones are excluded.
			int colIdx = 0;
			for(int i = 0;i < columnNames.length;i++) {
				if(colPolicy.includeColumn(i, columnNames[i])) {
					insertToken(sb, colIdx++, columnNames[i], true, colPolicy.getColumnName(i, columnNames[i]));
				}
			}
			sb.append(policy.getEndOfLine());
			ret.add(sb.toString());
			ret.addAll(in);
			return ret;
		}
		return in;
	}

	/* (non-Javadoc)
	 * @see com.calneno.dbutils.handlers.BaseResultSetHandler#mapRow()
	 */
	@Override
	public String mapRow() throws RecordTransformationException, SQLException {
		StringBuffer sb = new StringBuffer(2000);
		int colIdx = 0;
		
		for(int i = 0;i < columnNames.length;i++) {
			
			if(colPolicy.includeColumn(i, columnNames[i])) {
				Object val = null;
				
				try {
					// JDBC columns are 1-based, while columnNames is 0-based.
					val = rs.getObject(i+1);
				} catch(SQLException ex) {
					logger.warnFmt(ex, "Exception encountered in toMap, column {0}", columnNames[i]);
					// With dataErrorAsNull a failing column reaches the column policy as null;
					// otherwise the exception propagates and the row is lost.
					if(dataErrorAsNull) {
						val = null;
					} else {
						throw ex;
					}
				}
				
				insertToken(sb, colIdx++, columnNames[i], false, colPolicy.getColumnValue(i, columnNames[i], val));
			}
		}
		
		sb.append(policy.getEndOfLine());
		
		
		return sb.toString();
	}

	/**
	 * Inserts a token at the current position in the string buffer.
	 * 
	 * @param sb string buffer to write to.
	 * @param colIdx index for this column.
	 * @param colName name for this column.
	 * @param isHeader true to indicate this is a header row entry, false for data.
	 * @param val the raw value for the token to insert.
	 */
	protected void insertToken(StringBuffer sb, int colIdx, String colName, boolean isHeader, String val) {
		// colIdx is the output position, so zero means the first written field.
		if(colIdx > 0) {
			sb.append(policy.getDelimiter());
		}
		
		sb.append(val);
	}
}
