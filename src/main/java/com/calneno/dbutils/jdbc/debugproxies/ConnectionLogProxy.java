package com.calneno.dbutils.jdbc.debugproxies;

import com.calneno.logging.Logger;
import com.calneno.logging.LoggerFactory;
import com.calneno.proxies.BaseProxy;
import com.calneno.proxies.LoggingIdHolder;
import com.calneno.proxies.ProxyHelper;
import com.calneno.sapphire.util.StringUtils;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 *  ConnectionLogProxy
 *
 *  Usage:
 *  ConnectionLogProxy.wrapIfEnabled(conn)
 *
 *  Implements logging for the following:
 *  All parameterized queries
 *  ResultSet reads
 *  All DB operations Debug, All parameters for statement Verbose
 *
 *  Connection tracking
 *
 *  Tracking connections records connections that have been opened through this proxy and not yet
 *  closed - useful for debugging connection leaks and for tracing actual connections used
 *  in queries. Enable it with ConnectionLogProxy.setTrackingConnections(true), then inspect
 *  openConnections() and getOpenConnectionsMap(). Turn it off normally, as the map could become very large.
 *
 *  Tracking Thread Connections
 *
 *  Per-thread tracking records the connections opened by the current thread. Enable it with
 *  ConnectionLogProxy.setTrackingThreadConnections(true), inspect openThreadConnections() and
 *  getOpenThreadConnectionsMap(), and clear it with resetThreadConnections().
 */
public class ConnectionLogProxy extends BaseProxy<Connection> {
  private static final Logger conLog = LoggerFactory.getLogger(Connection.class);
  private static final Logger rsLog = LoggerFactory.getLogger(ResultSet.class);
  private static final Logger psLog = LoggerFactory.getLogger(PreparedStatement.class);
  private static final Logger stLog = LoggerFactory.getLogger(Statement.class);
  private static final LoggingIdHolder ids = new LoggingIdHolder();
  /**
   * Keyed by proxy id and synchronized because connections are opened and closed from any thread.
   * An entry is removed only when close goes through this proxy.
   */
  private static final Map<String,Connection> openConn = Collections.synchronizedMap(new HashMap<String,Connection>());
  /**
   * Each thread gets its own map, created on its first tracked open. The on/off flag below is also
   * per thread, so enabling it affects only the calling thread.
   */
  private static final ThreadLocal<Map<String,Connection>> openThreadConn = new ThreadLocal<Map<String,Connection>>();
  private static boolean trackingConnections=false;
  private static final ThreadLocal<Boolean> trackingThreadConnections= new ThreadLocal<Boolean>();
  private final String id;

  /**
   * Use {@link #wrapIfEnabled(Connection)} or {@link #newInstance(Connection)} to create a new instance of this class
   */
  private ConnectionLogProxy(Connection conn) {
    super(conn, Connection.class);
    if (conn == null) {
      throw new RuntimeException("Can't wrap a null Connection");
    }

    // An id such as "{conn-7} " ends in a space so it can prefix log lines directly. Statement and
    // result set ids append it to trace back to this connection.
    this.id = "{conn-" + ids.getNextId() + "} ";
      if (conLog.isDebugEnabled()) {
          conLog.debug(this.id + "Connection conn hashcode " + conn.hashCode() + " conn class "
                  + conn.getClass().getName());
      }
      // Tracking flags are read when the proxy is created, so connections opened before tracking
      // was enabled never enter the maps.
      if (isTrackingConnections()){
          openConn.put(this.id,conn);
      }

      if (isTrackingThreadConnections()){
          Map<String, Connection> thr=openThreadConn.get();
          if (thr==null)
              {
                  thr = Collections.synchronizedMap(new HashMap<String, Connection>());
                  openThreadConn.set(thr);
              }
          thr.put(this.id,conn);

      }

  }

  public static boolean isTrackingConnections() {
      return trackingConnections;
  }

  public static void setTrackingConnections(boolean trackingConnections) {
      ConnectionLogProxy.trackingConnections = trackingConnections;
  }

	public static boolean isTrackingThreadConnections() {
        // An unset ThreadLocal yields null, which counts as disabled.
        Boolean b=trackingThreadConnections.get();
        if (b==null) return false;
		return b;
	}

	public static void setTrackingThreadConnections(boolean trackingThreadConnections) {
		ConnectionLogProxy.trackingThreadConnections.set(trackingThreadConnections);
	}
	/**
	 * Wrapping pays off if any of the four loggers is at debug or either tracking mode is on.
	 */
	public static boolean isEnabled() {
    return conLog.isDebugEnabled() || stLog.isDebugEnabled() ||
        psLog.isDebugEnabled() || rsLog.isDebugEnabled()||isTrackingConnections()||isTrackingThreadConnections();
  }

    /** Report number of open connections from this proxy class implementation
     *
     * @return number of tracked open connections
     */
  public static int openConnections(){
      return openConn.size();
  }

    /** Report number of open thread connections from this proxy class implementation
	 *
	 * @return number of tracked open connections for the current thread
	 */
	public static int openThreadConnections(){
        Map<String,Connection> thr=openThreadConn.get();

        return (thr==null)?0:thr.size();
    }

    /** Resets thread connection map
     *
     */
    public static void resetThreadConnections(){
        openThreadConn.remove();
    }
    /** Get the current list of open connections ...  map key is the ConnectionLogProxy id, value is a Connection
     *
     * @return open connections map
     */
    public static Map<String, Connection> getOpenConnectionsMap() {
        // A snapshot: later opens and closes do not show in the returned map.
        return Collections.unmodifiableMap(new HashMap<String,Connection>(openConn));
    }

    public static Map<String, Connection> getOpenThreadConnectionsMap() {
    	Map<String,Connection> thr=openThreadConn.get();
    	if (thr==null) return Collections.emptyMap();
        // A read-only view rather than a copy, so it reflects later changes made on this thread.
        return Collections.unmodifiableMap(thr);
    }

  @Override
  public Object invoke(final Object proxy, final Method method, final Object[] params) throws Throwable {
    try {
      // The statement is wrapped with its SQL text and this connection's id, so every statement
      // log line carries both.
      if ("prepareStatement".equals(method.getName())) {
          if (conLog.isDebugEnabled()) {
              conLog.debug(this.id + "Preparing Statement: " + StringUtils.removeBreakingWhitespace((String) params[0]));
        }
        PreparedStatement stmt = (PreparedStatement) method.invoke(_wrapped, params);
          stmt = PreparedStatementLogProxy.newInstance(stmt, (String) params[0], this.id);
        return stmt;
      }

      if ("prepareCall".equals(method.getName())) {
          if (conLog.isDebugEnabled()) {
              conLog.debug(this.id + "Preparing Call: " + StringUtils.removeBreakingWhitespace((String) params[0]));
        }
        PreparedStatement stmt = (PreparedStatement) method.invoke(_wrapped, params);
          stmt = PreparedStatementLogProxy.newInstance(stmt, (String) params[0], this.id);
        return stmt;
      }

      if ("createStatement".equals(method.getName())) {
        Statement stmt = (Statement) method.invoke(_wrapped, params);
          stmt = StatementLogProxy.newInstance(stmt, this.id);
        return stmt;
      }

      // The flags are read again at close, so a connection opened while tracking was on and closed
      // after it was turned off stays in the map. Entries are removed before delegating, so they
      // go even if the driver's close throws.
      if ("close".equals(method.getName())) {
          if (isTrackingConnections()){
              openConn.remove(this.id);
          }
          if (isTrackingThreadConnections()){
              Map<String,Connection> thr=openThreadConn.get();
              if (thr!=null) {
            	  thr.remove(this.id);
              }
          }
          return method.invoke(_wrapped, params);
      }

      return method.invoke(_wrapped, params);
    } catch (Throwable t) {
      // method.invoke reports driver errors as InvocationTargetException. The unwrapped throwable
      // is logged and rethrown.
      Throwable t1 = ProxyHelper.unwrapThrowable(t);
      conLog.error(t1, "Error calling Connection." + method.getName());
      throw t1;
    }
  }

  public static Connection newInstance(Connection conn) {
    // protect against double wrap
    if (ProxyHelper.extractInvocationHandler(conn, ConnectionLogProxy.class) != null) {
      return conn;
    }
    return new ConnectionLogProxy(conn)._proxyInstance;
  }

    /**
     * When nothing is enabled the raw connection passes through with no proxy cost. Enablement is
     * checked only here, not per call.
     */
    public static Connection wrapIfEnabled(Connection conn) {
        if (isEnabled()) {
            return newInstance(conn);
        } else {
            return conn;
        }
    }

    public Connection getConnection() {
    return _wrapped;
  }
}
