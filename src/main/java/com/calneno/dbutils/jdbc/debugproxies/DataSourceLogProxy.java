/*
 * Wraps a DataSource in a logging proxy whose handler passes every call through to the wrapped
 * source, except that each connection returned by getConnection is handed to
 * ConnectionLogProxy.wrapIfEnabled before it reaches the caller. wrapIfEnabled only builds the
 * proxy when this class's debug logging or ConnectionLogProxy's own switches are on, and
 * newInstance returns an already wrapped source unchanged.
 */
package com.calneno.dbutils.jdbc.debugproxies;

import com.calneno.logging.Logger;
import com.calneno.logging.LoggerFactory;
import com.calneno.proxies.BaseProxy;
import com.calneno.proxies.ProxyHelper;

import java.lang.reflect.Method;
import java.sql.Connection;

import javax.sql.DataSource;

public class DataSourceLogProxy extends BaseProxy<DataSource> {
  private static final Logger log = LoggerFactory.getLogger(DataSource.class);

  private DataSourceLogProxy(DataSource ds) {
    super(ds, DataSource.class);
    if (ds == null) {
      throw new RuntimeException("Can't wrap a null DataSource");
    }
  }

  public static boolean isEnabled() {
    return log.isDebugEnabled() || ConnectionLogProxy.isEnabled();
  }

  @Override
  public Object invoke(final Object proxy, final Method method, final Object[] params) throws Throwable {
    try {
      if ("getConnection".equals(method.getName())) {
        Connection conn = (Connection) method.invoke(_wrapped, params);
        conn = ConnectionLogProxy.wrapIfEnabled(conn);
        return conn;
      }

      return method.invoke(_wrapped, params);
    } catch (Throwable t) {
      // Failures are logged against the called method's name and rethrown as the throwable that
      // ProxyHelper.unwrapThrowable gives back.
      Throwable t1 = ProxyHelper.unwrapThrowable(t);
      log.error(t1, "Error calling DataSource." + method.getName());
      throw t1;
    }
  }

  public static DataSource newInstance(DataSource ds) {
    // protect against double wrap
    if (ProxyHelper.extractInvocationHandler(ds, DataSourceLogProxy.class) != null) {
      return ds;
    }
    return new DataSourceLogProxy(ds)._proxyInstance;
  }

  public DataSource getDataSource() {
    return _wrapped;
  }

  public static DataSource wrapIfEnabled(DataSource ds) {
    if (isEnabled()) {
      return newInstance(ds);
    } else {
      return ds;
    }
  }
}
