package com.calneno.dbutils.jdbc.debugproxies;

import java.sql.Connection;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

/** Wraps connections obtained from a DataSource or the DriverManager with a ConnectionLogProxy
 *
 */
@Aspect
public class JDBCLogProxyAttacher {

	/** Point cut for wrapping the connection calls with proxy to execute log
	 *
	 */
	@Pointcut("((call(* javax.sql.DataSource.getConnection(..))|| "+
	"call(* java.sql.DriverManager.getConnection(..)))"+
	"&& !within(com.calneno.sapphire.DBAccess.driversupport.DriverManagerDataSource))")
	void JDBCConnectionCalls(){}

	/** Finally the wrapping of the Connection
	 *
	 * @param pjp the join point of the connection being acquired
	 * @return wrapped connection
	 */

    //around any existing call to "getConnection"
    //with this code
	@Around(value="JDBCConnectionCalls()")
	public Connection aroundConnectionCall(ProceedingJoinPoint pjp) {
    	// proceed runs the intercepted getConnection. Its result is wrapped only if
    	// ConnectionLogProxy is enabled at that call.
    	try{
    		return ConnectionLogProxy.wrapIfEnabled(proceed(pjp));
    	}catch(Throwable t) {throw rethrow(t);}
	}

	/**
	 * A failure while creating the singleton is kept here instead of failing class initialization,
	 * and aspectOf reports it.
	 */
	private static Throwable initFailureCause;
	public static JDBCLogProxyAttacher perSingletonInstance;

	static {
	try {
		postClinit();
	} catch (Throwable t) {
		initFailureCause = t;
	}
	}

	public static Connection proceed(final ProceedingJoinPoint jp) throws java.lang.Throwable {
		return (Connection) jp.proceed();
	}


	public static boolean hasAspect() {
	if (perSingletonInstance != null)
		return true;
	else
		return false;
	}
	/**
	 * @throws NoAspectBoundException if the aspect instance could not be created
	 */
	public static JDBCLogProxyAttacher aspectOf() {
	if (perSingletonInstance == null) {
		// The stored initialization failure is attached as the cause.
		throw new NoAspectBoundException("com_calneno_dbutils_jdbc_debugproxies_JDBCLogProxyAttacher", initFailureCause);
	}
	return perSingletonInstance;
	}

	private static void postClinit() {
	perSingletonInstance = new JDBCLogProxyAttacher();
	}

	// rethrows any throwable unchanged without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast is erased, so checked exceptions such as SQLException leave unchanged and
		// unwrapped. It never returns; the return type only lets callers write "throw rethrow(t)".
		throw (T) thrown;
	}

}
