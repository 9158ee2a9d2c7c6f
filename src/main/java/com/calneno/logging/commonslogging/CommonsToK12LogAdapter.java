/*
 * Implements the commons-logging Log interface on top of a Logger that LoggerFactory supplies by
 * name, so code written against commons-logging writes through this library. Each enabled check is
 * forwarded directly, with trace mapped onto verbose. Each logging method checks its level first.
 * It then sends a String message to the plain text method and any other message, including null,
 * to the *Obj method under an empty name.
 */
package com.calneno.logging.commonslogging;

import com.calneno.logging.Logger;
import com.calneno.logging.LoggerFactory;

import org.apache.commons.logging.Log;

public class CommonsToK12LogAdapter implements Log {

	/**
	 * Resolved once, at construction, and held strongly for the adapter's lifetime; every call
	 * below reuses it.
	 */
	private final Logger logger;
	
	public CommonsToK12LogAdapter(final String loggerName) {
		this.logger = LoggerFactory.getLogger(loggerName);
	}
	
	@Override
	public boolean isFatalEnabled() {
		return logger.isFatalEnabled();
	}

	@Override
	public boolean isErrorEnabled() {
		return logger.isErrorEnabled();
	}

	@Override
	public boolean isWarnEnabled() {
		return logger.isWarnEnabled();
	}

	@Override
	public boolean isInfoEnabled() {
		return logger.isInfoEnabled();
	}

	@Override
	public boolean isDebugEnabled() {
		return logger.isDebugEnabled();
	}

	@Override
	public boolean isTraceEnabled() {
		// Commons-logging has trace where this library has verbose, so the trace methods use the
		// verbose level throughout.
		return logger.isVerboseEnabled();
	}

	@Override
	public void fatal(final Object message) {
		if (logger.isFatalEnabled()) {
			if (message instanceof String) {
				logger.fatal((String)message);
			} else {
				// A null message is not an instance of String, so it arrives here and is logged as
				// an object with an empty name.
				logger.fatalObj("", message);
			}
		}
	}

	@Override
	public void fatal(final Object message, final Throwable t) {
		if (logger.isFatalEnabled()) {
			if (message instanceof String) {
				logger.fatal(t, (String)message);
			} else {
				// No single call takes both an object and a throwable, so the object and the
				// throwable are logged by two separate calls at the same level. Every other
				// two-argument method below follows the same pattern.
				logger.fatalObj("", message);
				logger.fatalExc(t);
			}
		}
	}

	@Override
	public void error(final Object message) {
		if (logger.isErrorEnabled()) {
			if (message instanceof String) {
				logger.error((String)message);
			} else {
				logger.errorObj("", message);
			}
		}
	}

	@Override
	public void error(final Object message, final Throwable t) {
		if (logger.isErrorEnabled()) {
			if (message instanceof String) {
				logger.error(t, (String)message);
			} else {
				logger.errorObj("", message);
				logger.errorExc(t);
			}
		}
	}

	@Override
	public void warn(final Object message) {
		if (logger.isWarnEnabled()) {
			if (message instanceof String) {
				logger.warn((String)message);
			} else {
				logger.warnObj("", message);
			}
		}
	}

	@Override
	public void warn(final Object message, final Throwable t) {
		if (logger.isWarnEnabled()) {
			if (message instanceof String) {
				logger.warn(t, (String)message);
			} else {
				logger.warnObj("", message);
				logger.warnExc(t);
			}
		}
	}

	@Override
	public void info(final Object message) {
		if (logger.isInfoEnabled()) {
			if (message instanceof String) {
				logger.info((String)message);
			} else {
				logger.infoObj("", message);
			}
		}
	}

	@Override
	public void info(final Object message, final Throwable t) {
		if (logger.isInfoEnabled()) {
			if (message instanceof String) {
				logger.info(t, (String)message);
			} else {
				logger.infoObj("", message);
				logger.infoExc(t);
			}
		}
	}

	@Override
	public void debug(final Object message) {
		if (logger.isDebugEnabled()) {
			if (message instanceof String) {
				logger.debug((String)message);
			} else {
				logger.debugObj("", message);
			}
		}
	}

	@Override
	public void debug(final Object message, final Throwable t) {
		if (logger.isDebugEnabled()) {
			if (message instanceof String) {
				logger.debug(t, (String)message);
			} else {
				logger.debugObj("", message);
				logger.debugExc(t);
			}
		}
	}

	@Override
	public void trace(final Object message) {
		if (logger.isVerboseEnabled()) {
			if (message instanceof String) {
				logger.verbose((String)message);
			} else {
				logger.verboseObj("", message);
			}
		}
	}

	@Override
	public void trace(final Object message, final Throwable t) {
		if (logger.isVerboseEnabled()) {
			if (message instanceof String) {
				logger.verbose(t, (String)message);
			} else {
				logger.verboseObj("", message);
				logger.verboseExc(t);
			}
		}
	}

}
