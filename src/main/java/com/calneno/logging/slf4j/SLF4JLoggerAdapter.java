/*
 * Adapts LoggerBase calls onto two SLF4J loggers. One takes ordinary messages; the other takes
 * only method entry and exit tracing, so each can be enabled separately. Every logging method
 * first asks isLoggingFor whether SLF4J would emit at the requested level, and only then builds
 * any text and calls the matching SLF4J method. Levels 1 and 2 both go to error, and 6 and 7 both
 * go to trace. Numbers outside 1 to 7 produce no output, because isLoggingFor returns false for
 * them.
 */
package com.calneno.logging.slf4j;

import com.calneno.logging.LogLevel;
import com.calneno.logging.spi.LoggerBase;

import org.slf4j.Logger;
import org.slf4j.Marker;

/**
 * Logger interface that uses an SLF4JLogger class
 * This is simply an adapter for all SLF4J interactions
 */
public class SLF4JLoggerAdapter extends LoggerBase {

  /**
   * Receives every message except entry and exit tracing.
   */
  final Logger logger;
  /**
   * Used only by isTracing, entry and exit.
   */
  final Logger traceLogger;
  static final String FQCN = SLF4JLoggerAdapter.class.getName();

  SLF4JLoggerAdapter(String base, Logger lgr, Logger trcLgr) {
    this(base, lgr, trcLgr, null);
  }

  SLF4JLoggerAdapter(String base, Logger lgr, Logger trcLgr, Object instanceId) {
    super(base, instanceId);
    logger = lgr;
    traceLogger = trcLgr;
  }

  public String getName() {
    // The name reported is the main logger's, not the trace logger's.
    return logger.getName();
  }

  public boolean isTracing() {
    // Depends only on the trace logger, so tracing can be on while the main logger's trace level
    // is off, and the reverse.
    return traceLogger.isTraceEnabled();
  }

  @Override
  public boolean isLoggingFor(LogLevel level) {
    // Uses the same level-to-method grouping as every log method below, so this check and the call
    // that follows always agree on the SLF4J level.
    switch (level.toInt()) {
      case 1:
      case 2:
        return logger.isErrorEnabled();
      case 3:
        return logger.isWarnEnabled();
      case 4:
        return logger.isInfoEnabled();
      case 5:
        return logger.isDebugEnabled();
      case 6:
      case 7:
        return logger.isTraceEnabled();
      default:
        // An unknown level number gives false, which makes every log method skip it silently.
        return false;
    }
  }

  /**
   * Marker checks go only to the main logger.
   */
  public boolean isDebugEnabled(Marker mrkr) {
    return logger.isDebugEnabled(mrkr);
  }

  public boolean isErrorEnabled(Marker mrkr) {
    return logger.isErrorEnabled(mrkr);
  }

  public boolean isInfoEnabled(Marker mrkr) {
    return logger.isInfoEnabled(mrkr);
  }

  public boolean isTraceEnabled(Marker mrkr) {
    return logger.isTraceEnabled(mrkr);
  }

  public boolean isWarnEnabled(Marker mrkr) {
    return logger.isWarnEnabled(mrkr);
  }

  @Override
  public void log(LogLevel level, String msg) {
    // The guard means the switch below needs no default; any level that passes it has a case.
    if (isLoggingFor(level)) {
      switch (level.toInt()) {
        case 1:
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
        case 7:
          logger.trace(msg);
          break;
      }
    }
  }

  @Override
  public void log(LogLevel level, Throwable t, String msg) {
    if (isLoggingFor(level)) {
      switch (level.toInt()) {
        case 1:
        case 2:
          logger.error(msg, t);
          break;
        case 3:
          logger.warn(msg, t);
          break;
        case 4:
          logger.info(msg, t);
          break;
        case 5:
          logger.debug(msg, t);
          break;
        case 6:
        case 7:
          logger.trace(msg, t);
          break;
      }
    }
  }

  @Override
  public void logFmt(LogLevel level, String format, Object... argArray) {
    if (isLoggingFor(level)) {
      // Formatting happens only after the level check, so disabled levels cost no string building.
      String msgStr = format(format, argArray);
      switch (level.toInt()) {
        case 1:
        case 2:
          logger.error(msgStr);
          break;
        case 3:
          logger.warn(msgStr);
          break;
        case 4:
          logger.info(msgStr);
          break;
        case 5:
          logger.debug(msgStr);
          break;
        case 6:
        case 7:
          logger.trace(msgStr);
          break;
      }
    }
  }

  @Override
  public void logFmt(LogLevel level, Throwable t, String format, Object... argArray) {
    if (isLoggingFor(level)) {
      String msgStr = format(format, argArray);
      switch (level.toInt()) {
        case 1:
        case 2:
          logger.error(msgStr, t);
          break;
        case 3:
          logger.warn(msgStr, t);
          break;
        case 4:
          logger.info(msgStr, t);
          break;
        case 5:
          logger.debug(msgStr, t);
          break;
        case 6:
        case 7:
          logger.trace(msgStr, t);
          break;
      }
    }
  }

  @Override
  public void logExc(LogLevel level, Throwable t) {
    if (isLoggingFor(level)) {
      switch (level.toInt()) {
        case 1:
        case 2:
          // An empty message is passed because SLF4J's throwable-taking methods require a message
          // argument.
          logger.error("", t);
          break;
        case 3:
          logger.warn("", t);
          break;
        case 4:
          logger.info("", t);
          break;
        case 5:
          logger.debug("", t);
          break;
        case 6:
        case 7:
          logger.trace("", t);
          break;
      }
    }
  }

  /**entry/exit are "no-op" if they are not being traced or instance is not being traced
   */
  public void entry(String methodName) {
    // Entries are written as ">>>|" followed by the method name, and exits as "<<<|", always at
    // trace on the trace logger.
    if (isTracing()) {
      traceLogger.trace(">>>|" + methodName);
    }
  }

  public void exit(String methodName) {
    if (isTracing()) {
      traceLogger.trace("<<<|" + methodName);
    }
  }

  @Override
  protected void logObjNoCheck(LogLevel level, String objName,
      Object obj) {
    if (isLoggingFor(level)) {
      // Built as "---|name|value"; for example, objName "count" with obj 3 gives "---|count|3".
      // The level is checked here, even though the method name says it does no check.
      String msgStr = "---|" + objName + "|" + obj;
      switch (level.toInt()) {
        case 1:
        case 2:
          logger.error(msgStr);
          break;
        case 3:
          logger.warn(msgStr);
          break;
        case 4:
          logger.info(msgStr);
          break;
        case 5:
          logger.debug(msgStr);
          break;
        case 6:
        case 7:
          logger.trace(msgStr);
          break;
      }
    }
  }
}
