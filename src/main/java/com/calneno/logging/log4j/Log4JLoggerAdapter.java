/*
 * Presents a pair of log4j loggers as a framework Logger: one carries normal messages and the
 * other carries method entry and exit traces. Each log method checks isLoggingFor against the
 * converted level, then builds a Log4JLoggingEvent and passes it straight to the appenders. The
 * message gets a three-character marker: spaces for plain text, "***" when a throwable goes along,
 * "---" for objects, and ">>>" or "<<<" for entry and exit.
 */
package com.calneno.logging.log4j;

import com.calneno.logging.LogLevel;
import com.calneno.logging.Logger;
import com.calneno.logging.LoggerFactoryConfig;
import com.calneno.logging.spi.LoggerBase;

import org.apache.log4j.Level;
import org.apache.log4j.Priority;

public class Log4JLoggerAdapter extends LoggerBase implements Logger {
	final org.apache.log4j.Logger logger;
    final org.apache.log4j.Logger traceLogger;
	/**
	 * Read once per adapter from "log4j.tracelevel" under the main logger's name, defaulting to
	 * DEBUG; convertTo turns a null configured level into OFF.
	 */
	final Level traceLevel;
    /**
     * Passed as the wrapper class name on every event; log4j uses it to find the caller's frame
     * when it reports location.
     */
    final static String FQCN = Log4JLoggerAdapter.class.getName();

	Log4JLoggerAdapter(String base, org.apache.log4j.Logger logger, org.apache.log4j.Logger trcLogger) {
        this(base, logger, trcLogger, null);
    }

	Log4JLoggerAdapter(String base, org.apache.log4j.Logger logger, org.apache.log4j.Logger trcLogger, Object instanceId) {
        super(base, instanceId);
        this.logger = logger;
        this.traceLogger = trcLogger;

        // Needs a non-null main logger, since that logger's name is the lookup key.
        traceLevel = Log4JLogLevel.convertTo(
            LoggerFactoryConfig.getConfigLevel("log4j.tracelevel", logger.getName(),
            LogLevel.L5_DEBUG));
    }

    public String getName() {
        return logger.getName();
    }

    public boolean isTracing() {
        // Tracing depends only on the trace logger's enabled state, not on the main logger's
        // level.
        return traceLogger.isEnabledFor(traceLevel);
    }

    @Override
    public boolean isLoggingFor(LogLevel level) {
        return logger.isEnabledFor(Log4JLogLevel.convertTo(level));
    }

    protected void forcedLog(String fqcn, Priority level, Object message, Throwable t) {
        // callAppenders skips log4j's own level test, so the level check in each public method is
        // what filters output.
        logger.callAppenders(new Log4JLoggingEvent(fqcn, logger, level, message, t));
    }

    protected void forcedLog(String threadName, String fqcn, Priority level,
        Object message, Throwable t) {
        Log4JLoggingEvent evt = new Log4JLoggingEvent(fqcn, logger, level, message, t);
        evt.setThreadName(threadName);
        logger.callAppenders(evt);
    }

    @Override
    protected void logObjNoCheck(LogLevel level, String objName, Object obj) {
        // Unlike the other methods, this one checks no level and always forwards.
        forcedLog(FQCN, Log4JLogLevel.convertTo(level), format("---|{0}|{1}", objName, obj), null);
    }

    @Override
    public void log(LogLevel level, String msg) {
        if (!isLoggingFor(level)) {
            return;
        }
        forcedLog(FQCN, Log4JLogLevel.convertTo(level), "   |" + msg, null);
    }

    @Override
    public void log(LogLevel level, Throwable t, String msg) {
        if (!isLoggingFor(level)) {
            return;
        }
        // The throwable travels on the event rather than inside the message text, so the appenders
        // decide how to print it.
        forcedLog(FQCN, Log4JLogLevel.convertTo(level), "***|" + msg, t);
    }

    @Override
    public void logExc(LogLevel level, Throwable t) {
        if (!isLoggingFor(level)) {
            return;
        }
        // The message is only the marker; the throwable carries the content.
        forcedLog(FQCN, Log4JLogLevel.convertTo(level), "***|", t);
    }

    @Override
    public void logFmt(LogLevel level, String format, Object... argArray) {
        if (!isLoggingFor(level)) {
            return;
        }
        forcedLog(FQCN, Log4JLogLevel.convertTo(level), "   |" + format(format, argArray), null);
    }

    @Override
    public void logFmt(LogLevel level, Throwable t, String format, Object... argArray) {
        if (!isLoggingFor(level)) {
            return;
        }
        forcedLog(FQCN, Log4JLogLevel.convertTo(level), "***|" + format(format, argArray), t);
    }

    public void entry(String methodName) {
        if (!isTracing()) {
            return;
        }
        // Trace events always use traceLevel, so every entry and exit from one adapter shares one
        // level.
        traceLogger.callAppenders(new Log4JLoggingEvent(FQCN, traceLogger, traceLevel, ">>>|" + methodName, null));
    }

	public void exit(String methodName) {
        if (!isTracing()) {
            return;
        }
        traceLogger.callAppenders(new Log4JLoggingEvent(FQCN, traceLogger, traceLevel, "<<<|" + methodName, null));
    }
}
