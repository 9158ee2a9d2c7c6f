/*
 * Holds one text policy and one column policy, which default to a DefaultTextPolicy and a
 * DefaultTextColumnPolicy, and hands both to each DelimitedTextHandler it creates for a result
 * set. The constructors and the chaining setters replace either policy. Handlers keep the
 * references they were given, so a later setter call affects only handlers created afterwards,
 * while changing a shared DefaultTextPolicy instance reaches every handler that uses it.
 */
package com.calneno.dbutils.handlers.text;

import com.calneno.dbutils.handlers.BaseResultSetHandlerFactory;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Creates handlers that produce Strings using a DelimitedTextPolicy that describes
 * what the produced data should look like.
 */
public class DelimitedTextHandlerFactory extends BaseResultSetHandlerFactory<String,DelimitedTextHandler> {

	private DelimitedTextPolicy policy = new DefaultTextPolicy();
	private DelimitedTextColumnPolicy colPolicy = new DefaultTextColumnPolicy();
	
	public DelimitedTextHandlerFactory() {}
	
	public DelimitedTextHandlerFactory(DelimitedTextPolicy policy) {
		this.policy = policy;
	}
	
	public DelimitedTextHandlerFactory(DelimitedTextColumnPolicy colPolicy) {
		this.colPolicy = colPolicy;
	}
	
	public DelimitedTextHandlerFactory(DelimitedTextPolicy policy, DelimitedTextColumnPolicy colPolicy) {
		this.policy = policy;
		this.colPolicy = colPolicy;
	}
	
	/**
	 * Only the delimiter changes; every other setting keeps its DefaultTextPolicy default, such as
	 * the header row and quoting of fields that contain the delimiter.
	 */
	public DelimitedTextHandlerFactory(String delimiter) {
		DefaultTextPolicy dtp = new DefaultTextPolicy();
		dtp.setDelimiter(delimiter);
		policy = dtp;
	}
	
	/**
	 * @param policy the policy to set
	 */
	public DelimitedTextHandlerFactory setPolicy(DelimitedTextPolicy policy) {
		this.policy = policy;
		// Returning this lets calls chain, as in new
		// DelimitedTextHandlerFactory().setPolicy(p).setColumnPolicy(c).
		return this;
	}

	/**
	 * @param colPolicy the colPolicy to set
	 */
	public DelimitedTextHandlerFactory setColumnPolicy(DelimitedTextColumnPolicy colPolicy) {
		this.colPolicy = colPolicy;
		return this;
	}
	
	@Override
	public DelimitedTextHandler newSessionObject(ResultSet rs) throws SQLException {
		return new DelimitedTextHandler(rs, policy, colPolicy);
	}

}
