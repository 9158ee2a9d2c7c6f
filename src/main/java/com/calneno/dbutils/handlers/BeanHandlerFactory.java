/*
 * Creates a BeanHandler for the stored bean class on each ResultSet; make is a type-inferring
 * shorthand for the constructor.
 */
package com.calneno.dbutils.handlers;

import java.sql.ResultSet;
import java.sql.SQLException;

public class BeanHandlerFactory<X> extends BaseResultSetHandlerFactory<X,BeanHandler<X>> {
	private final Class<X> beantype;
	public BeanHandlerFactory(Class<X> type) {
		this.beantype = type;
	}
	public BeanHandler<X> newSessionObject(ResultSet rs) throws SQLException {
		return new BeanHandler<X>(beantype,rs);
	}

	public static <C> BeanHandlerFactory<C> make(Class<C> type) {
		return new BeanHandlerFactory<C>(type);
	}
}
