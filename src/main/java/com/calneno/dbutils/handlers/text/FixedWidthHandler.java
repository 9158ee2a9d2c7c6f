/*
 * Lays each field into a fixed-width slot, taking padding and width from the column policy, then
 * from the table policy, and for padding finally LEFT. No delimiter is written, so slots sit
 * directly next to each other, and header names go through the same sizing as data.
 */
package com.calneno.dbutils.handlers.text;

import com.calneno.sapphire.util.StringUtils;

import java.sql.ResultSet;

/**
 * Handler for fixed width text file content.
 */
public class FixedWidthHandler extends AbstractTextHandler<FixedWidthPolicy,FixedWidthColumnPolicy> {

	public FixedWidthHandler(ResultSet rs, FixedWidthPolicy policy, FixedWidthColumnPolicy colPolicy) {
		super(rs, policy, colPolicy);
	}
	
	/* (non-Javadoc)
	 * @see com.calneno.dbutils.handlers.text.AbstractTextHandler#insertToken(java.lang.StringBuffer int java.lang.String boolean java.lang.String)
	 */
	@Override
	protected void insertToken(StringBuffer sb, int colIdx, String colName, boolean isHeader, String val) {
		// colIdx is the position among included columns, not the result-set index.
		FixedWidthPolicy.PaddingType t = colPolicy.getColumnPaddingType(colIdx, colName);
		
		if(t == null) {
			t = policy.getDefaultColumnPaddingType();
		}
		// If the policy also returns null for the padding type, the field is still padded as LEFT.
		if(t == null) {
			t = FixedWidthPolicy.PaddingType.LEFT;
		}
		
		Integer width = colPolicy.getColumnWidth(colIdx, colName);
		
		if(width == null) {
			width = policy.getDefaultColumnWidth();
		}
		
		if(width == null) {
			width = 50;
		}
		
		// A width of 0 drops the field from this row, header included, with nothing appended.
		if(width == 0) {
			return;
		}
		
		if(t == FixedWidthPolicy.PaddingType.LEFT) {
			sb.append(StringUtils.right(StringUtils.leftPad(val, width, ' '), width));
		} else if(t == FixedWidthPolicy.PaddingType.RIGHT) {
			sb.append(StringUtils.left(StringUtils.rightPad(val, width, ' '), width));
		}
	}

}
