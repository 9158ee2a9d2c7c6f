/*
 * Adapts the LoggerBase logging calls onto a single SimpleLogger. Before every call it converts
 * the LogLevel to a SimpleLog DebugLevel through SimpleLogLevel.convertTo. A call that carries
 * both a message and a Throwable becomes two SimpleLogger calls: the message first, then the
 * exception. Formatted calls build their text with the inherited format method before handing it
 * on.
 */
package com.calneno.logging.simplelog;

import com.calneno.logging.LogLevel;
import com.calneno.logging.spi.LoggerBase;

import org.grlea.log.SimpleLogger;

/** 
 *Logger interface that uses a SimpleLogger class
 *This is simply an adapter for all SimpleLog interactions
 */
public class SimpleLogAdapter extends LoggerBase {
  /**
   * Set once in the constructor; every method delegates to it.
   */
  final SimpleLogger logger;

  public SimpleLogAdapter(String base, SimpleLogger logger) {
    // Delegates with a null instance id.
    this(base, null, logger);
  }

  public SimpleLogAdapter(String base, Object instanceId, SimpleLogger logger) {
    super(base, instanceId);
    this.logger = logger;
  }

  public String getName() {
    return logger.getConfigName();
  }

  public void entry(String methodName) {
    logger.entry(methodName);
  }
  public void exit(String methodName) {
    logger.exit(methodName);
  }

  public boolean isTracing() {
    return logger.isTracing();
  }

  public boolean isLoggingFor(LogLevel level) {
    // Asks SimpleLog whether the converted level would be written, so callers can skip building
    // costly messages.
    return logger.wouldLog(SimpleLogLevel.convertTo(level));
  }

  public void log(LogLevel level, String msg) {
    logger.db(SimpleLogLevel.convertTo(level), msg);
  }

  public void log(LogLevel level, Throwable t, String msg) {
    // Written as two separate records, the text before the stack trace, both at the same converted
    // level.
    logger.db(SimpleLogLevel.convertTo(level), msg);
    logger.dbe(SimpleLogLevel.convertTo(level), t);
  }

  public void logExc(LogLevel level, Throwable t) {
    logger.dbe(SimpleLogLevel.convertTo(level), t);
  }

  public void logFmt(LogLevel level, String format, Object... argArray) {
    // The text is always formatted here, even if SimpleLog then drops it at this level.
    logger.db(SimpleLogLevel.convertTo(level), format(format, argArray));
  }

  public void logFmt(LogLevel level, Throwable t, String format, Object... argArray) {
    logger.db(SimpleLogLevel.convertTo(level), format(format, argArray));
    logger.dbe(SimpleLogLevel.convertTo(level), t);
  }

  @Override
  protected void logObjNoCheck(LogLevel level, String objName,
      Object obj) {
    logger.dbo(SimpleLogLevel.convertTo(level), objName, obj);
  }
}
