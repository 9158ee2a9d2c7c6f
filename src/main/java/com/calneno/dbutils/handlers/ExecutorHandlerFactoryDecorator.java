package com.calneno.dbutils.handlers;

import com.calneno.proxies.BaseProxy;

import java.lang.reflect.Method;
import java.sql.ResultSet;
import java.sql.SQLException;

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
		return new RSHandlerProxy<T>(parent.startSession(rs), cmd).getWrappedObject();
	}

	public final static class RSHandlerProxy<X> extends BaseProxy<ResultSetHandler<X>> {
		private final RecordCommand<X> cmd; 
		protected RSHandlerProxy(ResultSetHandler<X> handler,RecordCommand<X> cmd) {
			super(handler, handler.getClass());
			this.cmd = cmd;
		}


		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			// Methods are matched by name only, so every overload with these names is intercepted.
			if (method.getName().equals("keepNullRows")) {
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
		
	}
}
