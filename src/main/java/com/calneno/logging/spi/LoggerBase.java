/*
 * Implements the whole Logger surface on top of a few abstract primitives: isLoggingFor, log,
 * logFmt, logExc and logObjNoCheck. Each level's convenience methods (fatal through ludicrous)
 * only choose a LogLevel and forward to one of these. The logObj overloads check isLoggingFor
 * before any rendering, so a disabled level costs no LogObjectRenderer work. Arrays and primitives
 * are turned into text here, and a subclass's logObjNoCheck receives the result. The base name and
 * instance id are fixed at construction, and toString and getConfigName depend on getName, which
 * this class does not define.
 */
package com.calneno.logging.spi;

import com.calneno.logging.LogLevel;
import com.calneno.logging.Logger;
import com.calneno.logging.impl.LogObjectRenderer;

import net.java.dev.ralvatia.xmsg.XMessageFormat;

/**
 * A concrete subclass must supply the six abstract methods at the end of this class; every other
 * method here is built from them and from getName.
 */
public abstract class LoggerBase implements Logger {
  /*
   * The base logger name and the optional instance id; a null instance id
   * means this is the base (non-instance) logger.
   */
  protected final String baseName;
  protected final Object instanceId;

  /**
   * Builds a base logger: the instance id is null, so isInstanceLogger reports false.
   */
  protected LoggerBase(String base) {
    this(base, null);
  }

  /**
   * Stores both values as given, with no validation, so a null instanceId makes this the base
   * logger.
   */
  protected LoggerBase(String base, Object instanceId) {
    this.baseName = base;
    this.instanceId = instanceId;
  }

  /**
   * Copies only the name and instance id from lb; a subclass must copy any other state itself. A
   * null lb throws NullPointerException.
   */
  protected LoggerBase(LoggerBase lb) {
    this.baseName = lb.baseName;
    this.instanceId = lb.instanceId;
  }

  @Override
  public boolean isInstanceLogger() {
    // Any non-null id counts, whatever its value or type.
    return instanceId != null;
  }

  @Override
  public Object getInstanceId() {
    return instanceId;
  }

  @Override
  public String toString() {
    // For example, a subclass com.x.FileLogger whose getName returns "app.db" prints as
    // "com.x.FileLogger(app.db)".
    return getClass().getName() + "(" + getName() + ")";
  }

  @Override
  public String getConfigName() {
    // By default the configuration lookup key is the same as getName; a subclass can override this
    // to look up settings under another key.
    return getName();
  }

  @Override
  public String getBaseName() {
    // Returns the name without the instance id; ILoggerFactoryBase.getChildLogger passes this to
    // getLogger with a new id, so a child's name is built from the base name rather than from
    // another child's full name.
    return baseName;
  }

  @Override
  public String format(String format, Object... argArray) {
    try {
      // The varargs array is handed to XMessageFormat unchanged, so argument positions follow the
      // caller's order.
      return (XMessageFormat.format(format, argArray));
    } catch(Exception ex) {
      // A formatting failure is reported through this same logger at L3_WARN with the bad pattern
      // as the single argument; the warning's own pattern is a fixed string.
      warnFmt(ex, "Exception formatting log message format({0})", format);
      // argArray has the static type Object[], so this resolves to logObj(level, String, Object[])
      // and the arguments are rendered by LogObjectRenderer when warnings are enabled.
      warnObj("FormatterArgs", argArray);
      // The exception is rethrown after logging, so callers see the failure even when L3_WARN is
      // disabled and nothing was written.
      throw(new RuntimeException(ex));
    }
  }

  @Override
  public boolean isFatalEnabled() {
    // Each isXxxEnabled method asks isLoggingFor with one level, L1_FATAL through L7_LUDICROUS, so
    // overriding isLoggingFor alone controls all seven.
    return isLoggingFor(LogLevel.L1_FATAL);
  }

  @Override
  public boolean isErrorEnabled() {
    return isLoggingFor(LogLevel.L2_ERROR);
  }

  @Override
  public boolean isWarnEnabled() {
    return isLoggingFor(LogLevel.L3_WARN);
  }

  @Override
  public boolean isInfoEnabled() {
    return isLoggingFor(LogLevel.L4_INFO);
  }

  @Override
  public boolean isDebugEnabled() {
    return isLoggingFor(LogLevel.L5_DEBUG);
  }

  @Override
  public boolean isVerboseEnabled() {
    return isLoggingFor(LogLevel.L6_VERBOSE);
  }

  @Override
  public boolean isLudicrousEnabled() {
    return isLoggingFor(LogLevel.L7_LUDICROUS);
  }

  @Override
  public void fatal(String msg) {
    // The seven level groups are identical apart from their LogLevel: plain and throwable messages
    // go to log, a bare throwable to logExc, patterns to logFmt, and named values to the logObj
    // overload chosen by the static type of val.
    log(LogLevel.L1_FATAL, msg);
  }

  @Override
  public void fatal(Throwable t, String msg) {
    log(LogLevel.L1_FATAL, t, msg);
  }

  @Override
  public void fatalExc(Throwable t) {
    // Passes only the throwable; the subclass's logExc decides what text accompanies it.
    logExc(LogLevel.L1_FATAL, t);
  }

  @Override
  public void fatalFmt(String format, Object... argArray) {
    // The varargs array is passed on as the same array, not wrapped in another Object[], so logFmt
    // sees the caller's arguments directly.
    logFmt(LogLevel.L1_FATAL, format, argArray);
  }

  @Override
  public void fatalFmt(Throwable t, String format, Object... argArray) {
    logFmt(LogLevel.L1_FATAL, t, format, argArray);
  }

  @Override
  public void fatalObj(String objName, boolean val) {
    // Overload resolution on the boolean parameter picks logObj(level, String, boolean), which
    // renders through LogObjectRenderer only if L1_FATAL is enabled.
    logObj(LogLevel.L1_FATAL, objName, val);
  }

  @Override
  public void fatalObj(String objName, byte val) {
    logObj(LogLevel.L1_FATAL, objName, val);
  }

  @Override
  public void fatalObj(String objName, byte[] val) {
    logObj(LogLevel.L1_FATAL, objName, val);
  }

  @Override
  public void fatalObj(String objName, char val) {
    logObj(LogLevel.L1_FATAL, objName, val);
  }

  @Override
  public void fatalObj(String objName, char[] val) {
    logObj(LogLevel.L1_FATAL, objName, val);
  }

  @Override
  public void fatalObj(String objName, double val) {
    logObj(LogLevel.L1_FATAL, objName, val);
  }

  @Override
  public void fatalObj(String objName, float val) {
    logObj(LogLevel.L1_FATAL, objName, val);
  }

  @Override
  public void fatalObj(String objName, int val) {
    logObj(LogLevel.L1_FATAL, objName, val);
  }

  @Override
  public void fatalObj(String objName, long val) {
    logObj(LogLevel.L1_FATAL, objName, val);
  }

  @Override
  public void fatalObj(String objName, Object obj) {
    // Goes to logObj(level, String, Object), which inspects the runtime type, so an array passed
    // as a plain Object is still rendered as an array.
    logObj(LogLevel.L1_FATAL, objName, obj);
  }

  @Override
  public void fatalObj(String objName, Object[] val) {
    logObj(LogLevel.L1_FATAL, objName, val);
  }

  @Override
  public void fatalObj(String objName, short val) {
    logObj(LogLevel.L1_FATAL, objName, val);
  }

  @Override
  public void error(String msg) {
    // Error group: the same forwarding pattern at L2_ERROR.
    log(LogLevel.L2_ERROR, msg);
  }

  @Override
  public void error(Throwable t, String msg) {
    log(LogLevel.L2_ERROR, t, msg);
  }

  @Override
  public void errorExc(Throwable t) {
    logExc(LogLevel.L2_ERROR, t);
  }

  @Override
  public void errorFmt(String format, Object... argArray) {
    logFmt(LogLevel.L2_ERROR, format, argArray);
  }

  @Override
  public void errorFmt(Throwable t, String format, Object... argArray) {
    // The throwable and pattern are passed separately so the subclass can format the message and
    // still attach the stack trace.
    logFmt(LogLevel.L2_ERROR, t, format, argArray);
  }

  @Override
  public void errorObj(String objName, boolean val) {
    logObj(LogLevel.L2_ERROR, objName, val);
  }

  @Override
  public void errorObj(String objName, byte val) {
    logObj(LogLevel.L2_ERROR, objName, val);
  }

  @Override
  public void errorObj(String objName, byte[] val) {
    logObj(LogLevel.L2_ERROR, objName, val);
  }

  @Override
  public void errorObj(String objName, char val) {
    logObj(LogLevel.L2_ERROR, objName, val);
  }

  @Override
  public void errorObj(String objName, char[] val) {
    logObj(LogLevel.L2_ERROR, objName, val);
  }

  @Override
  public void errorObj(String objName, double val) {
    logObj(LogLevel.L2_ERROR, objName, val);
  }

  @Override
  public void errorObj(String objName, float val) {
    logObj(LogLevel.L2_ERROR, objName, val);
  }

  @Override
  public void errorObj(String objName, int val) {
    logObj(LogLevel.L2_ERROR, objName, val);
  }

  @Override
  public void errorObj(String objName, long val) {
    logObj(LogLevel.L2_ERROR, objName, val);
  }

  @Override
  public void errorObj(String objName, Object obj) {
    // As with fatalObj, a null obj is logged as the text "(null)" by logObj.
    logObj(LogLevel.L2_ERROR, objName, obj);
  }

  @Override
  public void errorObj(String objName, Object[] val) {
    logObj(LogLevel.L2_ERROR, objName, val);
  }

  @Override
  public void errorObj(String objName, short val) {
    logObj(LogLevel.L2_ERROR, objName, val);
  }

  @Override
  public void warn(String msg) {
    // Warn group at L3_WARN; format also uses warnFmt and warnObj to report its own failures.
    log(LogLevel.L3_WARN, msg);
  }

  @Override
  public void warn(Throwable t, String msg) {
    log(LogLevel.L3_WARN, t, msg);
  }

  @Override
  public void warnExc(Throwable t) {
    logExc(LogLevel.L3_WARN, t);
  }

  @Override
  public void warnFmt(String format, Object... argArray) {
    // Called by format when XMessageFormat throws, so a subclass's logFmt implementation shares
    // this path.
    logFmt(LogLevel.L3_WARN, format, argArray);
  }

  @Override
  public void warnFmt(Throwable t, String format, Object... argArray) {
    logFmt(LogLevel.L3_WARN, t, format, argArray);
  }

  @Override
  public void warnObj(String objName, boolean val) {
    logObj(LogLevel.L3_WARN, objName, val);
  }

  @Override
  public void warnObj(String objName, byte val) {
    logObj(LogLevel.L3_WARN, objName, val);
  }

  @Override
  public void warnObj(String objName, byte[] val) {
    logObj(LogLevel.L3_WARN, objName, val);
  }

  @Override
  public void warnObj(String objName, char val) {
    logObj(LogLevel.L3_WARN, objName, val);
  }

  @Override
  public void warnObj(String objName, char[] val) {
    logObj(LogLevel.L3_WARN, objName, val);
  }

  @Override
  public void warnObj(String objName, double val) {
    logObj(LogLevel.L3_WARN, objName, val);
  }

  @Override
  public void warnObj(String objName, float val) {
    logObj(LogLevel.L3_WARN, objName, val);
  }

  @Override
  public void warnObj(String objName, int val) {
    logObj(LogLevel.L3_WARN, objName, val);
  }

  @Override
  public void warnObj(String objName, long val) {
    logObj(LogLevel.L3_WARN, objName, val);
  }

  @Override
  public void warnObj(String objName, Object obj) {
    logObj(LogLevel.L3_WARN, objName, obj);
  }

  @Override
  public void warnObj(String objName, Object[] val) {
    // Arrays typed as Object[] skip the runtime type checks in logObj(level, String, Object) and
    // go straight to rendering.
    logObj(LogLevel.L3_WARN, objName, val);
  }

  @Override
  public void warnObj(String objName, short val) {
    logObj(LogLevel.L3_WARN, objName, val);
  }

  @Override
  public void info(String msg) {
    // Info group: the same forwarding pattern at L4_INFO.
    log(LogLevel.L4_INFO, msg);
  }

  @Override
  public void info(Throwable t, String msg) {
    log(LogLevel.L4_INFO, t, msg);
  }

  @Override
  public void infoExc(Throwable t) {
    logExc(LogLevel.L4_INFO, t);
  }

  @Override
  public void infoFmt(String format, Object... argArray) {
    logFmt(LogLevel.L4_INFO, format, argArray);
  }

  @Override
  public void infoFmt(Throwable t, String format, Object... argArray) {
    logFmt(LogLevel.L4_INFO, t, format, argArray);
  }

  @Override
  public void infoObj(String objName, boolean val) {
    logObj(LogLevel.L4_INFO, objName, val);
  }

  @Override
  public void infoObj(String objName, byte val) {
    logObj(LogLevel.L4_INFO, objName, val);
  }

  @Override
  public void infoObj(String objName, byte[] val) {
    logObj(LogLevel.L4_INFO, objName, val);
  }

  @Override
  public void infoObj(String objName, char val) {
    logObj(LogLevel.L4_INFO, objName, val);
  }

  @Override
  public void infoObj(String objName, char[] val) {
    logObj(LogLevel.L4_INFO, objName, val);
  }

  @Override
  public void infoObj(String objName, double val) {
    logObj(LogLevel.L4_INFO, objName, val);
  }

  @Override
  public void infoObj(String objName, float val) {
    logObj(LogLevel.L4_INFO, objName, val);
  }

  @Override
  public void infoObj(String objName, int val) {
    logObj(LogLevel.L4_INFO, objName, val);
  }

  @Override
  public void infoObj(String objName, long val) {
    logObj(LogLevel.L4_INFO, objName, val);
  }

  @Override
  public void infoObj(String objName, Object obj) {
    logObj(LogLevel.L4_INFO, objName, obj);
  }

  @Override
  public void infoObj(String objName, Object[] val) {
    logObj(LogLevel.L4_INFO, objName, val);
  }

  @Override
  public void infoObj(String objName, short val) {
    logObj(LogLevel.L4_INFO, objName, val);
  }

  @Override
  public void debug(String msg) {
    // Debug group: the same forwarding pattern at L5_DEBUG.
    log(LogLevel.L5_DEBUG, msg);
  }

  @Override
  public void debug(Throwable t, String msg) {
    log(LogLevel.L5_DEBUG, t, msg);
  }

  @Override
  public void debugExc(Throwable t) {
    logExc(LogLevel.L5_DEBUG, t);
  }

  @Override
  public void debugFmt(String format, Object... argArray) {
    logFmt(LogLevel.L5_DEBUG, format, argArray);
  }

  @Override
  public void debugFmt(Throwable t, String format, Object... argArray) {
    logFmt(LogLevel.L5_DEBUG, t, format, argArray);
  }

  @Override
  public void debugObj(String objName, boolean val) {
    logObj(LogLevel.L5_DEBUG, objName, val);
  }

  @Override
  public void debugObj(String objName, byte val) {
    logObj(LogLevel.L5_DEBUG, objName, val);
  }

  @Override
  public void debugObj(String objName, byte[] val) {
    logObj(LogLevel.L5_DEBUG, objName, val);
  }

  @Override
  public void debugObj(String objName, char val) {
    logObj(LogLevel.L5_DEBUG, objName, val);
  }

  @Override
  public void debugObj(String objName, char[] val) {
    logObj(LogLevel.L5_DEBUG, objName, val);
  }

  @Override
  public void debugObj(String objName, double val) {
    logObj(LogLevel.L5_DEBUG, objName, val);
  }

  @Override
  public void debugObj(String objName, float val) {
    logObj(LogLevel.L5_DEBUG, objName, val);
  }

  @Override
  public void debugObj(String objName, int val) {
    logObj(LogLevel.L5_DEBUG, objName, val);
  }

  @Override
  public void debugObj(String objName, long val) {
    logObj(LogLevel.L5_DEBUG, objName, val);
  }

  @Override
  public void debugObj(String objName, Object obj) {
    logObj(LogLevel.L5_DEBUG, objName, obj);
  }

  @Override
  public void debugObj(String objName, Object[] val) {
    logObj(LogLevel.L5_DEBUG, objName, val);
  }

  @Override
  public void debugObj(String objName, short val) {
    logObj(LogLevel.L5_DEBUG, objName, val);
  }

  // Verbose
  @Override
  public void verbose(String msg) {
    // Verbose group at L6_VERBOSE, enabled only when isLoggingFor accepts this level.
    log(LogLevel.L6_VERBOSE, msg);
  }

  @Override
  public void verbose(Throwable t, String msg) {
    log(LogLevel.L6_VERBOSE, t, msg);
  }

  @Override
  public void verboseExc(Throwable t) {
    logExc(LogLevel.L6_VERBOSE, t);
  }

  @Override
  public void verboseFmt(String format, Object... argArray) {
    logFmt(LogLevel.L6_VERBOSE, format, argArray);
  }

  @Override
  public void verboseFmt(Throwable t, String format, Object... argArray) {
    logFmt(LogLevel.L6_VERBOSE, t, format, argArray);
  }

  @Override
  public void verboseObj(String objName, boolean val) {
    logObj(LogLevel.L6_VERBOSE, objName, val);
  }

  @Override
  public void verboseObj(String objName, byte val) {
    logObj(LogLevel.L6_VERBOSE, objName, val);
  }

  @Override
  public void verboseObj(String objName, byte[] val) {
    logObj(LogLevel.L6_VERBOSE, objName, val);
  }

  @Override
  public void verboseObj(String objName, char val) {
    logObj(LogLevel.L6_VERBOSE, objName, val);
  }

  @Override
  public void verboseObj(String objName, char[] val) {
    logObj(LogLevel.L6_VERBOSE, objName, val);
  }

  @Override
  public void verboseObj(String objName, double val) {
    logObj(LogLevel.L6_VERBOSE, objName, val);
  }

  @Override
  public void verboseObj(String objName, float val) {
    logObj(LogLevel.L6_VERBOSE, objName, val);
  }

  @Override
  public void verboseObj(String objName, int val) {
    logObj(LogLevel.L6_VERBOSE, objName, val);
  }

  @Override
  public void verboseObj(String objName, long val) {
    logObj(LogLevel.L6_VERBOSE, objName, val);
  }

  @Override
  public void verboseObj(String objName, Object obj) {
    logObj(LogLevel.L6_VERBOSE, objName, obj);
  }

  @Override
  public void verboseObj(String objName, Object[] val) {
    logObj(LogLevel.L6_VERBOSE, objName, val);
  }

  @Override
  public void verboseObj(String objName, short val) {
    logObj(LogLevel.L6_VERBOSE, objName, val);
  }

  // Ludicrous
  @Override
  public void ludicrous(String msg) {
    // Ludicrous group at L7_LUDICROUS, the last of the seven levels.
    log(LogLevel.L7_LUDICROUS, msg);
  }

  @Override
  public void ludicrous(Throwable t, String msg) {
    log(LogLevel.L7_LUDICROUS, t, msg);
  }

  @Override
  public void ludicrousExc(Throwable t) {
    logExc(LogLevel.L7_LUDICROUS, t);
  }

  @Override
  public void ludicrousFmt(String format, Object... argArray) {
    logFmt(LogLevel.L7_LUDICROUS, format, argArray);
  }

  @Override
  public void ludicrousFmt(Throwable t, String format, Object... argArray) {
    logFmt(LogLevel.L7_LUDICROUS, t, format, argArray);
  }

  @Override
  public void ludicrousObj(String objName, boolean val) {
    logObj(LogLevel.L7_LUDICROUS, objName, val);
  }

  @Override
  public void ludicrousObj(String objName, byte val) {
    logObj(LogLevel.L7_LUDICROUS, objName, val);
  }

  @Override
  public void ludicrousObj(String objName, byte[] val) {
    logObj(LogLevel.L7_LUDICROUS, objName, val);
  }

  @Override
  public void ludicrousObj(String objName, char val) {
    logObj(LogLevel.L7_LUDICROUS, objName, val);
  }

  @Override
  public void ludicrousObj(String objName, char[] val) {
    logObj(LogLevel.L7_LUDICROUS, objName, val);
  }

  @Override
  public void ludicrousObj(String objName, double val) {
    logObj(LogLevel.L7_LUDICROUS, objName, val);
  }

  @Override
  public void ludicrousObj(String objName, float val) {
    logObj(LogLevel.L7_LUDICROUS, objName, val);
  }

  @Override
  public void ludicrousObj(String objName, int val) {
    logObj(LogLevel.L7_LUDICROUS, objName, val);
  }

  @Override
  public void ludicrousObj(String objName, long val) {
    logObj(LogLevel.L7_LUDICROUS, objName, val);
  }

  @Override
  public void ludicrousObj(String objName, Object obj) {
    logObj(LogLevel.L7_LUDICROUS, objName, obj);
  }

  @Override
  public void ludicrousObj(String objName, Object[] val) {
    logObj(LogLevel.L7_LUDICROUS, objName, val);
  }

  @Override
  public void ludicrousObj(String objName, short val) {
    // As in every group, a short widens to nothing here: the short overload of logObj is chosen
    // and renders the value as a short.
    logObj(LogLevel.L7_LUDICROUS, objName, val);
  }

  @Override
  public void logObj(LogLevel level, String objectName, Object value) {
    // The level is tested before any casting or rendering, so a disabled level does no work beyond
    // this call.
    if (isLoggingFor(level)) {
      // Reference-type arrays such as String[] are instances of Object[] and take this branch;
      // primitive arrays other than byte[] and char[], such as int[], match none of the array
      // checks and reach logObjNoCheck unrendered.
      if (value instanceof Object[]) {
        // The cast makes the call bind to the Object[] overload at compile time; that overload
        // checks isLoggingFor a second time.
        logObj(level, objectName, (Object[]) value);
      } else if (value instanceof byte[]) {
        logObj(level, objectName, (byte[]) value);
      } else if (value instanceof char[]) {
        logObj(level, objectName, (char[]) value);
      } else if (value == null) {
        logObjNoCheck(level, objectName, "(null)");
      } else {
        // Non-array objects are passed as they are, so turning them into text is left to the
        // subclass.
        logObjNoCheck(level, objectName, value);
      }
    }
  }

  @Override
  public void logObj(LogLevel level, String objName, Object[] val) {
    if (isLoggingFor(level)) {
      // Each array and primitive overload renders with LogObjectRenderer only inside the level
      // check, so disabled levels skip this cost.
      logObjNoCheck(level, objName, LogObjectRenderer.toString(val));
    }
  }

  @Override
  public void logObj(LogLevel level, String objName, int val) {
    if (isLoggingFor(level)) {
      logObjNoCheck(level, objName, LogObjectRenderer.toString(val));
    }
  }

  @Override
  public void logObj(LogLevel level, String objName, short val) {
    if (isLoggingFor(level)) {
      logObjNoCheck(level, objName, LogObjectRenderer.toString(val));
    }
  }

  @Override
  public void logObj(LogLevel level, String objName, float val) {
    if (isLoggingFor(level)) {
      logObjNoCheck(level, objName, LogObjectRenderer.toString(val));
    }
  }

  @Override
  public void logObj(LogLevel level, String objName, double val) {
    if (isLoggingFor(level)) {
      logObjNoCheck(level, objName, LogObjectRenderer.toString(val));
    }
  }

  @Override
  public void logObj(LogLevel level, String objName, long val) {
    if (isLoggingFor(level)) {
      logObjNoCheck(level, objName, LogObjectRenderer.toString(val));
    }
  }

  @Override
  public void logObj(LogLevel level, String objName, boolean val) {
    if (isLoggingFor(level)) {
      logObjNoCheck(level, objName, LogObjectRenderer.toString(val));
    }
  }

  @Override
  public void logObj(LogLevel level, String objName, byte val) {
    if (isLoggingFor(level)) {
      logObjNoCheck(level, objName, LogObjectRenderer.toString(val));
    }
  }

  @Override
  public void logObj(LogLevel level, String objName, byte[] val) {
    if (isLoggingFor(level)) {
      // byte[] is rendered by its own LogObjectRenderer overload rather than as a generic Object.
      logObjNoCheck(level, objName, LogObjectRenderer.toString(val));
    }
  }

  @Override
  public void logObj(LogLevel level, String objName, char val) {
    if (isLoggingFor(level)) {
      logObjNoCheck(level, objName, LogObjectRenderer.toString(val));
    }
  }

  @Override
  public void logObj(LogLevel level, String objName, char[] val) {
    if (isLoggingFor(level)) {
      // char[] likewise has its own overload, so it is not treated as a generic object.
      logObjNoCheck(level, objName, LogObjectRenderer.toString(val));
    }
  }

  /**
   * Callers in this class have already checked isLoggingFor, so implementations should not test
   * the level again; val is either rendered text, the string "(null)", or a raw non-array object
   * from logObj(level, String, Object).
   */
  protected abstract void logObjNoCheck(LogLevel level, String objName, Object val);

  @Override
  public abstract boolean isLoggingFor(LogLevel level);
  @Override
  public abstract void log(LogLevel level, String msg);
  @Override
  public abstract void log(LogLevel level, Throwable t, String msg);
  @Override
  public abstract void logFmt(LogLevel level, String format, Object... argArray);
  @Override
  public abstract void logFmt(LogLevel level, Throwable t, String format, Object... argArray);
  @Override
  public abstract void logExc(LogLevel level, Throwable t);
}
