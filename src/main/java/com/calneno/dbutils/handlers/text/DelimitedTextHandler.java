/*
 * Writes each field of a delimited row, replacing or quoting it as the two policies direct; header
 * and data rows both reach this method through AbstractTextHandler. The colIdx seen here counts
 * only included columns, so it is the output position, not the result-set index.
 */
package com.calneno.dbutils.handlers.text;

import com.calneno.sapphire.util.StringUtils;

import java.sql.ResultSet;

/**
 * Converts a result set to delimited text (such as CSV).
 */
public class DelimitedTextHandler extends AbstractTextHandler<DelimitedTextPolicy,DelimitedTextColumnPolicy> {

	public DelimitedTextHandler(ResultSet rs, DelimitedTextPolicy policy, DelimitedTextColumnPolicy colPolicy) {
		super(rs, policy, colPolicy);
	}
	
	/* (non-Javadoc)
	 * @see com.calneno.dbutils.handlers.text.AbstractTextHandler#insertToken(java.lang.StringBuffer int java.lang.String boolean java.lang.String)
	 */
	@Override
	protected void insertToken(StringBuffer sb, int colIdx, String colName, boolean isHeader, String val) {
		// Replacement runs before the escape check, so a delimiter swapped out here no longer
		// forces quoting under shouldDelimiterEscape.
		if(policy.shouldDelimiterReplace() && val.contains(policy.getDelimiter())) {
			val = StringUtils.replace(val, policy.getDelimiter(), policy.getDelimiterReplacement());
		}
		
		Boolean doEscape = colPolicy.shouldEscapeColumn(colIdx, colName, isHeader);
		// Any non-null answer from the column policy overrides all four policy-wide escape rules.
		if(doEscape == null) {
			doEscape = policy.shouldAlwaysEscape();
			doEscape = doEscape || (policy.shouldQuotesEscape()&&val.contains("\""));
			doEscape = doEscape  || (policy.shouldSpacesEscape()&&val.contains(" "));
			doEscape = doEscape || (policy.shouldDelimiterEscape()&&val.contains(policy.getDelimiter()));
		}
		
		// The delimiter goes before every field except the first, so a row has no trailing
		// delimiter.
		if(colIdx > 0) {
			sb.append(policy.getDelimiter());
		}
		
		if(doEscape) {
			// Quoting wraps the field in quotes and replaces each embedded quote with two, so a"b
			// is written as "a""b".
			sb.append("\"").append(StringUtils.replace(val, "\"", "\"\"")).append("\"");
		} else {
			sb.append(val);
		}
	}

}
