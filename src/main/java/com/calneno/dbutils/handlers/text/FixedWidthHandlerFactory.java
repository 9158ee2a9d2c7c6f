package com.calneno.dbutils.handlers.text;

import com.calneno.dbutils.handlers.BaseResultSetHandlerFactory;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Creates handlers that produce Strings using a FixedWidthPolicy that describes
 * what the produced data should look like.
 */
public class FixedWidthHandlerFactory extends BaseResultSetHandlerFactory<String,FixedWidthHandler> {

	/**
	 * Defaults are width 50, LEFT padding and a header row, taken from DefaultTextPolicy.
	 */
	private FixedWidthPolicy policy = new DefaultTextPolicy();
	private FixedWidthColumnPolicy colPolicy = new DefaultTextColumnPolicy();

	public FixedWidthHandlerFactory() {}

	public FixedWidthHandlerFactory(FixedWidthPolicy policy) {
		this.policy = policy;
	}

	public FixedWidthHandlerFactory(FixedWidthColumnPolicy colPolicy) {
		this.colPolicy = colPolicy;
	}

	public FixedWidthHandlerFactory(FixedWidthPolicy policy, FixedWidthColumnPolicy colPolicy) {
		this.policy = policy;
		this.colPolicy = colPolicy;
	}

	/**
	 * @param policy the policy to set
	 */
	public FixedWidthHandlerFactory setPolicy(FixedWidthPolicy policy) {
		this.policy = policy;
		return this;
	}

	@Override
	public FixedWidthHandler newSessionObject(ResultSet rs) throws SQLException {
		return new FixedWidthHandler(rs, policy, colPolicy);
	}
}
