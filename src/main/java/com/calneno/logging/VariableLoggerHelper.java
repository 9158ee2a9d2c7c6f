/*
 * Routes a log call whose level is given as a LogLevel value to the matching per-level method of a
 * Logger, so callers can choose the level at run time. Each static method returns early on a null
 * logger and then asks isLoggingFor before calling anything. isLoggingFor maps level codes 1 to 6
 * onto the fatal, error, warn, info, debug and verbose checks and answers false for any other
 * code. Instance methods hold the logger only weakly and forward to the static methods with
 * whatever the reference yields at that moment. The logObj overloads render values to text through
 * LogObjectRenderer and hand the result to logObjNoCheck, which does the final level dispatch.
 */
package com.calneno.logging;

import com.calneno.logging.impl.LogObjectRenderer;

import java.lang.ref.WeakReference;

public class VariableLoggerHelper {
	
	/**
	 * Weak so that the helper does not keep the logger reachable; once the logger is collected,
	 * get() yields null, so every instance method below logs nothing and isLoggingFor answers
	 * false, because the static methods treat a null logger that way.
	 */
	private final WeakReference<Logger> loggerRef;
	
	public VariableLoggerHelper(final Logger logger) {
		loggerRef = new WeakReference<Logger>(logger);
	}

	public boolean isLoggingFor(final LogLevel level) {
		return isLoggingFor(loggerRef.get(), level);
	}
	
	public void log(final LogLevel level, final String msg) {
		// The reference is read again on every call, so a logger collected between two calls is
		// skipped by the static method's null check.
		log(loggerRef.get(), level, msg);
	}
	
	public void log(final LogLevel level, final Throwable t, final String msg) {
		log(loggerRef.get(), level, t, msg);
	}

	public void logExc(final LogLevel level, final Throwable t) {
		logExc(loggerRef.get(), level, t);
	}

	public void logFmt(final LogLevel level, final String format, final Object... argArray) {
		logFmt(loggerRef.get(), level, format, argArray);
	}

	public void logFmt(final LogLevel level, final Throwable t, final String format, final Object... argArray) {
		logFmt(loggerRef.get(), level, t, format, argArray);
	}

	public void logObj(final LogLevel level, final String objectName, final Object value) {
		logObj(loggerRef.get(), level, objectName, value);
	}

	public void logObj(final LogLevel level, final String objName, final Object[] val) {
		logObj(loggerRef.get(), level, objName, val);
	}

	/**
	 * The primitive value picks the static overload with the same primitive type, so it is
	 * rendered by LogObjectRenderer and not boxed into the Object overload.
	 */
	public void logObj(LogLevel level, String objName, int val) {
		logObj(loggerRef.get(), level, objName, val);
	}

	public void logObj(LogLevel level, String objName, short val) {
		logObj(loggerRef.get(), level, objName, val);
	}

	public void logObj(LogLevel level, String objName, float val) {
		logObj(loggerRef.get(), level, objName, val);
	}

	public void logObj(LogLevel level, String objName, double val) {
		logObj(loggerRef.get(), level, objName, val);
	}

	public void logObj(LogLevel level, String objName, long val) {
		logObj(loggerRef.get(), level, objName, val);
	}

	public void logObj(LogLevel level, String objName, boolean val) {
		logObj(loggerRef.get(), level, objName, val);
	}

	public void logObj(LogLevel level, String objName, byte val) {
		logObj(loggerRef.get(), level, objName, val);
	}

	public void logObj(LogLevel level, String objName, byte[] val) {
		logObj(loggerRef.get(), level, objName, val);
	}

	public void logObj(LogLevel level, String objName, char val) {
		logObj(loggerRef.get(), level, objName, val);
	}

	public void logObj(LogLevel level, String objName, char[] val) {
		logObj(loggerRef.get(), level, objName, val);
	}

	public static void log(final Logger logger, final LogLevel level, final String msg) {
		if (logger == null) {
			return;
		}
		if (isLoggingFor(logger, level)) {
			// Codes outside 1 to 6 never reach this switch, because isLoggingFor returns false for
			// them; the same holds for every dispatch switch guarded by that check.
			switch (level.toInt()) {
			case 1:
				logger.fatal(msg);
				break;
			case 2:
				logger.error(msg);
				break;
			case 3:
				logger.warn(msg);
				break;
			case 4:
				logger.info(msg);
				break;
			case 5:
				logger.debug(msg);
				break;
			case 6:
				logger.verbose(msg);
				break;
			}
		}
	}

	/**
	 * The throwable goes to the per-level two-argument method together with the message, while
	 * logExc passes only the throwable to the per-level *Exc method.
	 */
	public static void log(final Logger logger, final LogLevel level, final Throwable t, final String msg) {
		if (logger == null) {
			return;
		}
		if (isLoggingFor(logger, level)) {
			switch (level.toInt()) {
			case 1:
				logger.fatal(t, msg);
				break;
			case 2:
				logger.error(t, msg);
				break;
			case 3:
				logger.warn(t, msg);
				break;
			case 4:
				logger.info(t, msg);
				break;
			case 5:
				logger.debug(t, msg);
				break;
			case 6:
				logger.verbose(t, msg);
				break;
			}
		}
	}

	public static void logExc(final Logger logger, final LogLevel level, final Throwable t) {
		if (logger == null) {
			return;
		}
		if (isLoggingFor(logger, level)) {
			switch (level.toInt()) {
			case 1:
				logger.fatalExc(t);
				break;
			case 2:
				logger.errorExc(t);
				break;
			case 3:
				logger.warnExc(t);
				break;
			case 4:
				logger.infoExc(t);
				break;
			case 5:
				logger.debugExc(t);
				break;
			case 6:
				logger.verboseExc(t);
				break;
			}
		}
	}

	/**
	 * Formatting is left to the Logger's *Fmt methods; the varargs array is passed through
	 * unchanged, and those methods are only called when the level is enabled.
	 */
	public static void logFmt(final Logger logger, final LogLevel level, final String format, final Object... argArray) {
		if (logger == null) {
			return;
		}
		if (isLoggingFor(logger, level)) {
			switch (level.toInt()) {
			case 1:
				logger.fatalFmt(format, argArray);
				break;
			case 2:
				logger.errorFmt(format, argArray);
				break;
			case 3:
				logger.warnFmt(format, argArray);
				break;
			case 4:
				logger.infoFmt(format, argArray);
				break;
			case 5:
				logger.debugFmt(format, argArray);
				break;
			case 6:
				logger.verboseFmt(format, argArray);
				break;
			}
		}
	}

	public static void logFmt(final Logger logger, final LogLevel level, final Throwable t, final String format, final Object... argArray) {
		if (logger == null) {
			return;
		}
		if (isLoggingFor(logger, level)) {
			switch (level.toInt()) {
			case 1:
				logger.fatalFmt(t, format, argArray);
				break;
			case 2:
				logger.errorFmt(t, format, argArray);
				break;
			case 3:
				logger.warnFmt(t, format, argArray);
				break;
			case 4:
				logger.infoFmt(t, format, argArray);
				break;
			case 5:
				logger.debugFmt(t, format, argArray);
				break;
			case 6:
				logger.verboseFmt(t, format, argArray);
				break;
			}
		}
	}

	/**
	 * For example, a level whose toInt() is 5 returns logger.isDebugEnabled(), while a code of 0
	 * or 7 returns false and so suppresses output in every method that consults this check.
	 */
	public static boolean isLoggingFor(final Logger logger, final LogLevel level) {
		if (logger == null) {
			return false;
		}
		switch (level.toInt()) {
		case 1:
			return logger.isFatalEnabled();
		case 2:
			return logger.isErrorEnabled();
		case 3:
			return logger.isWarnEnabled();
		case 4:
			return logger.isInfoEnabled();
		case 5:
			return logger.isDebugEnabled();
		case 6:
			return logger.isVerboseEnabled();
		default:
			return false;
		}
	}
	
	/**
	 * Arrays are re-dispatched by their runtime type to the typed array overloads, because with
	 * the declared type Object they would otherwise reach logObjNoCheck unrendered. Object[] also
	 * matches arrays of any reference type, such as String[]. The array overloads repeat the
	 * enabled check before rendering.
	 */
	public static void logObj(final Logger logger, final LogLevel level, final String objectName, final Object value) {
		if (logger == null) {
			return;
		}
		if (isLoggingFor(logger, level)) {
			if (value instanceof Object[]) {
				logObj(logger, level, objectName, (Object[])value);
			} else if (value instanceof byte[]) {
				logObj(logger, level, objectName, (byte[])value);
			} else if (value instanceof char[]) {
				logObj(logger, level, objectName, (char[])value);
			} else if (value == null) {
				logObjNoCheck(logger, level, objectName, "(null)");
			} else {
				// Any other object, including a boxed primitive, is passed as it is; turning it
				// into text is left to the Logger's *Obj method.
				logObjNoCheck(logger, level, objectName, value);
			}
		}
	}
	
	public static void logObj(final Logger logger, final LogLevel level, final String objName, final Object[] val) {
		if (logger == null) {
			return;
		}
		if (isLoggingFor(logger, level)) {
			// Rendering happens only after the enabled check, so a disabled level builds no
			// string.
			logObjNoCheck(logger, level, objName, LogObjectRenderer.toString(val));
		}
	}

	public static void logObj(final Logger logger, final LogLevel level, final String objName, final int val) {
		if (logger == null) {
			return;
		}
		if (isLoggingFor(logger, level)) {
			logObjNoCheck(logger, level, objName, LogObjectRenderer.toString(val));
		}
	}

	public static void logObj(final Logger logger, final LogLevel level, final String objName, final short val) {
		if (logger == null) {
			return;
		}
		if (isLoggingFor(logger, level)) {
			logObjNoCheck(logger, level, objName, LogObjectRenderer.toString(val));
		}
	}

	public static void logObj(final Logger logger, final LogLevel level, final String objName, final float val) {
		if (logger == null) {
			return;
		}
		if (isLoggingFor(logger, level)) {
			logObjNoCheck(logger, level, objName, LogObjectRenderer.toString(val));
		}
	}

	public static void logObj(final Logger logger, final LogLevel level, final String objName, final double val) {
		if (logger == null) {
			return;
		}
		if (isLoggingFor(logger, level)) {
			logObjNoCheck(logger, level, objName, LogObjectRenderer.toString(val));
		}
	}

	public static void logObj(final Logger logger, final LogLevel level, final String objName, final long val) {
		if (logger == null) {
			return;
		}
		if (isLoggingFor(logger, level)) {
			logObjNoCheck(logger, level, objName, LogObjectRenderer.toString(val));
		}
	}

	public static void logObj(final Logger logger, final LogLevel level, final String objName, final boolean val) {
		if (logger == null) {
			return;
		}
		if (isLoggingFor(logger, level)) {
			logObjNoCheck(logger, level, objName, LogObjectRenderer.toString(val));
		}
	}

	public static void logObj(final Logger logger, final LogLevel level, final String objName, final byte val) {
		if (logger == null) {
			return;
		}
		if (isLoggingFor(logger, level)) {
			logObjNoCheck(logger, level, objName, LogObjectRenderer.toString(val));
		}
	}

	public static void logObj(final Logger logger, final LogLevel level, final String objName, final byte[] val) {
		if (logger == null) {
			return;
		}
		if (isLoggingFor(logger, level)) {
			logObjNoCheck(logger, level, objName, LogObjectRenderer.toString(val));
		}
	}

	public static void logObj(final Logger logger, final LogLevel level, final String objName, final char val) {
		if (logger == null) {
			return;
		}
		if (isLoggingFor(logger, level)) {
			logObjNoCheck(logger, level, objName, LogObjectRenderer.toString(val));
		}
	}

	public static void logObj(final Logger logger, final LogLevel level, final String objName, final char[] val) {
		if (logger == null) {
			return;
		}
		if (isLoggingFor(logger, level)) {
			logObjNoCheck(logger, level, objName, LogObjectRenderer.toString(val));
		}
	}

	/**
	 * Dispatches on the level without calling isLoggingFor, so callers must check the level first,
	 * as every logObj in this class does. An unknown code matches no case and logs nothing.
	 */
	protected static void logObjNoCheck(final Logger logger, final LogLevel level, final String objName, final Object obj) {
		if (logger == null) {
			return;
		}
		switch (level.toInt()) {
		case 1:
			logger.fatalObj(objName, obj);
			break;
		case 2:
			logger.errorObj(objName, obj);
			break;
		case 3:
			logger.warnObj(objName, obj);
			break;
		case 4:
			logger.infoObj(objName, obj);
			break;
		case 5:
			logger.debugObj(objName, obj);
			break;
		case 6:
			logger.verboseObj(objName, obj);
			break;
		}
	}
}
