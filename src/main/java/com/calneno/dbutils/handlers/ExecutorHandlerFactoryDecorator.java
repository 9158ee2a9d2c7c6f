package com.calneno.dbutils.handlers;

import com.calneno.proxies.BaseProxy;

import java.lang.reflect.Method;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Wraps another factory so that a RecordCommand is applied to the rows of its handlers.
 */
public class ExecutorHandlerFactoryDecorator<T> implements ResultSetHandlerFactory<T> {
	private final ResultSetHandlerFactory<T> parent;
	private final RecordCommand<T> cmd;
	public ExecutorHandlerFactoryDecorator(ResultSetHandlerFactory<T> parent,RecordCommand<T> cmd) {
		this.parent = parent;
		this.cmd = cmd;
	}
	
	public ResultSetHandler<T> startSession(ResultSet rs) throws SQLException {
		// The caller receives a proxy around a handler that parent.startSession has already
		// started.
		return new RSHandlerProxy<T>(parent.startSession(rs), cmd).getProxyInstance();
	}

	public final static class RSHandlerProxy<X> extends BaseProxy<ResultSetHandler<X>> {
		private final RecordCommand<X> cmd; 
		protected RSHandlerProxy(ResultSetHandler<X> handler,RecordCommand<X> cmd) {
			super(handler, (Class<ResultSetHandler<X>>) (Class<?>) ResultSetHandler.class);
			this.cmd = cmd;
		}


		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			// Methods are matched by name only, so every overload with these names is intercepted.
			if (method.getName().equals("getRows") || method.getName().equals("getRow")) {
				return actOnRows(method.getName().equals("getRow") ? 1 : (Integer) args[0],
						method.getName().equals("getRow"));
			} else if (method.getName().equals("keepNullRows")) {
				// null rows are always dropped
				return Boolean.FALSE;
			} else if (method.getName().equals("preprocessRow")) {
				X row = (X) method.invoke(_wrapped, args);
				// The command receives the wrapped preprocessRow result and the returned row
				// count, and its return value is passed on.
				return cmd.actOnRow(row, _wrapped.getReturnedRowIdx());
			} else {
				return method.invoke(_wrapped, args);
			}
		}

		/**
		 * The wrapped handler calls its own hooks directly, so the command is applied here to the
		 * rows it returns: each non-null row with its 0-based returned-row number. Rows the command
		 * turns into null are dropped and more are read until maxRows are kept or none remain.
		 */
		private Object actOnRows(int maxRows, boolean single) throws SQLException {
			List<X> out = new ArrayList<X>();
			List<X> in;
			do {
				int rowNum = _wrapped.getReturnedRowIdx();
				in = _wrapped.getRows(maxRows <= 0 ? 0 : maxRows - out.size());
				for (X row : in) {
					X res = row == null ? null : cmd.actOnRow(row, rowNum);
					rowNum++;
					if (res != null) {
						out.add(res);
					}
				}
			} while (maxRows > 0 && out.size() < maxRows && !in.isEmpty());
			if (single) {
				return out.isEmpty() ? null : out.get(0);
			}
			return out;
		}
		
	}
}
