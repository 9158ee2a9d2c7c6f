package com.calneno.logging;

/**
 * The main logging interface.
 * Provides logging objects with their public methods.
 */
public interface Logger {
   /**
    * Name of the root logger.  Used for resolving logger names.
    */
   public static final String  ROOT_LOGGER_NAME = "ROOT";

   // -----------------------------------------------------------
   //    All loggers need a bunch of support methods.
   // -----------------------------------------------------------

   /**
    * Returns the configuration name of the logger.
    * @return  name of the logger based on the instance configuration, or null if there is
    * no configuration name.
    */
   public String getName();

   /**
    * Returns the base name of the logger, without any instance configuration.
    * This is similar to the class name.
    * @return  base name of the logger, without the instance name.
    */
   public String getBaseName();

   /**
    * Returns the name to use for configuration properties for this logger.
    * This is similar to the class name.
    * @return  name to use for configuration properties.
    */
   public String getConfigName();

   /**
    * Is this logger an instance logger?  This is true if there is an instance id.
    * @return  true if there is an instance id for this logger.
    */
   public boolean isInstanceLogger();

   /**
    * Returns the instance id, or null if there is no instance id.
    * @return  the instance id, or null of there is none.
    */
   public Object getInstanceId();

   /**
    * A formatter utility that will format a string and send exceptions
    * in the parameter list separately.
    * @param fmt    format string
    * @param params parameters.  Exceptions will be culled out.
    * @return  formatted string.
    */
   public String format(String fmt, Object... params);

   // -----------------------------------------------------------
   //    All loggers need some methods for tracing.
   //    These are not in log levels.
   // -----------------------------------------------------------

   /**
    * Tests whether tracing is enabled.
    * @return  true if tracing is enabled.
    */
   public boolean isTracing();

   // -----------------------------------------------------------
   //    All loggers need to obey filters.
   // -----------------------------------------------------------

   /**
    * Tests whether FATAL level is enabled.
    * @return  true if FATAL level is enabled.
    */
   public boolean isFatalEnabled();
   /**
    * Tests whether ERROR level is enabled.
    * @return  true if ERROR level is enabled.
    */
   public boolean isErrorEnabled();
   /**
    * Tests whether WARN level is enabled.
    * @return  true if WARN level is enabled.
    */
   public boolean isWarnEnabled();
   /**
    * Tests whether INFO level is enabled.
    * @return  true if INFO level is enabled.
    */
   public boolean isInfoEnabled();
   /**
    * Tests whether DEBUG level is enabled.
    * @return  true if DEBUG level is enabled.
    */
   public boolean isDebugEnabled();
   /**
    * Tests whether VERBOSE level is enabled.
    * @return  true if VERBOSE level is enabled.
    */
   public boolean isVerboseEnabled();

   // -----------------------------------------------------------
   //    All loggers need these methods.
   //    Fatal logs the message.
   // -----------------------------------------------------------

   /**
    * Logs a message at FATAL level.
    * @param message message to log.
    */
   public void fatal(String message);
   /**
    * Logs a message and throwable at FATAL level.
    * @param throwable throwable to log.
    * @param message message to log.
    */
   public void fatal(Throwable throwable, String message);
   /**
    * Logs a formatted message at FATAL level.
    * @param fmt format string
    * @param params parameters.
    */
   public void fatalFmt(String fmt, Object... params);
   /**
    * Logs a formatted message and throwable at FATAL level.
    * @param throwable throwable to log.
    * @param fmt format string
    * @param params parameters.
    */
   public void fatalFmt(Throwable throwable, String fmt, Object... params);
   /**
    * Logs an exception at FATAL level.
    * @param throwable throwable to log.
    */
   public void fatalExc(Throwable throwable);
   /**
    * Logs a named object at FATAL level.
    * @param message label for object.
    * @param object Object to log.
    */
   public void fatalObj(String message, Object object);

   /**
    * Logs a labelled object array at FATAL level. An Object[] argument binds here rather than to
    * the Object overload, since this is the more specific match.
    */
   public void fatalObj(String message, Object[] obj);

   /**
    * Logs a labelled int at FATAL level; primitive arguments bind to their own overload without
    * boxing.
    */
   public void fatalObj(String message, int obj);

   /**
    * Logs a short at FATAL level.
    */
   public void fatalObj(String message, short obj);

   /**
    * Logs a float at FATAL level.
    */
   public void fatalObj(String message, float obj);

   /**
    * Logs a double at FATAL level.
    */
   public void fatalObj(String message, double obj);

   /**
    * Logs a long at FATAL level.
    */
   public void fatalObj(String message, long obj);

   /**
    * Logs a boolean at FATAL level.
    */
   public void fatalObj(String message, boolean obj);

   /**
    * Logs a byte at FATAL level.
    */
   public void fatalObj(String message, byte obj);

   /**
    * Logs a byte array at FATAL level.
    */
   public void fatalObj(String message, byte[] obj);

   /**
    * Logs a char at FATAL level.
    */
   public void fatalObj(String message, char obj);

   /**
    * Logs a char array at FATAL level.
    */
   public void fatalObj(String message, char[] obj);

   /**
    * Logs a message at ERROR level.
    * @param message message to log.
    */
   public void error(String message);
   /**
    * Logs a message and throwable at ERROR level.
    * @param throwable throwable to log.
    * @param message message to log.
    */
   public void error(Throwable throwable, String message);
   /**
    * Logs a formatted message at ERROR level.
    * @param fmt format string
    * @param params parameters.
    */
   public void errorFmt(String fmt, Object... params);
   /**
    * Logs a formatted message and throwable at ERROR level.
    * @param throwable throwable to log.
    * @param fmt format string
    * @param params parameters.
    */
   public void errorFmt(Throwable throwable, String fmt, Object... params);
   /**
    * Logs an exception at ERROR level.
    * @param throwable throwable to log.
    */
   public void errorExc(Throwable throwable);
   /**
    * Logs a named object at ERROR level.
    * @param message label for object.
    * @param object Object to log.
    */
   public void errorObj(String message, Object object);

   /**
    * Logs a labelled object array at ERROR level.
    */
   public void errorObj(String message, Object[] obj);

   /**
    * Logs an int at ERROR level.
    */
   public void errorObj(String message, int obj);

   /**
    * Logs a short at ERROR level.
    */
   public void errorObj(String message, short obj);

   /**
    * Logs a float at ERROR level.
    */
   public void errorObj(String message, float obj);

   /**
    * Logs a double at ERROR level.
    */
   public void errorObj(String message, double obj);

   /**
    * Logs a long at ERROR level.
    */
   public void errorObj(String message, long obj);

   /**
    * Logs a boolean at ERROR level.
    */
   public void errorObj(String message, boolean obj);

   /**
    * Logs a byte at ERROR level.
    */
   public void errorObj(String message, byte obj);

   /**
    * Logs a byte array at ERROR level.
    */
   public void errorObj(String message, byte[] obj);

   /**
    * Logs a char at ERROR level.
    */
   public void errorObj(String message, char obj);

   /**
    * Logs a char array at ERROR level.
    */
   public void errorObj(String message, char[] obj);

   /**
    * Logs a message at WARN level.
    * @param message message to log.
    */
   public void warn(String message);
   /**
    * Logs a message and throwable at WARN level.
    * @param throwable throwable to log.
    * @param message message to log.
    */
   public void warn(Throwable throwable, String message);
   /**
    * Logs a formatted message at WARN level.
    * @param fmt format string
    * @param params parameters.
    */
   public void warnFmt(String fmt, Object... params);
   /**
    * Logs a formatted message and throwable at WARN level.
    * @param throwable throwable to log.
    * @param fmt format string
    * @param params parameters.
    */
   public void warnFmt(Throwable throwable, String fmt, Object... params);
   /**
    * Logs an exception at WARN level.
    * @param throwable throwable to log.
    */
   public void warnExc(Throwable throwable);
   /**
    * Logs a named object at WARN level.
    * @param message label for object.
    * @param object Object to log.
    */
   public void warnObj(String message, Object object);

   /**
    * Logs a labelled object array at WARN level.
    */
   public void warnObj(String message, Object[] obj);

   /**
    * Logs an int at WARN level.
    */
   public void warnObj(String message, int obj);

   /**
    * Logs a short at WARN level.
    */
   public void warnObj(String message, short obj);

   /**
    * Logs a float at WARN level.
    */
   public void warnObj(String message, float obj);

   /**
    * Logs a double at WARN level.
    */
   public void warnObj(String message, double obj);

   /**
    * Logs a long at WARN level.
    */
   public void warnObj(String message, long obj);

   /**
    * Logs a boolean at WARN level.
    */
   public void warnObj(String message, boolean obj);

   /**
    * Logs a byte at WARN level.
    */
   public void warnObj(String message, byte obj);

   /**
    * Logs a byte array at WARN level.
    */
   public void warnObj(String message, byte[] obj);

   /**
    * Logs a char at WARN level.
    */
   public void warnObj(String message, char obj);

   /**
    * Logs a char array at WARN level.
    */
   public void warnObj(String message, char[] obj);

   /**
    * Logs a message at INFO level.
    * @param message message to log.
    */
   public void info(String message);
   /**
    * Logs a message and throwable at INFO level.
    * @param throwable throwable to log.
    * @param message message to log.
    */
   public void info(Throwable throwable, String message);
   /**
    * Logs a formatted message at INFO level.
    * @param fmt format string
    * @param params parameters.
    */
   public void infoFmt(String fmt, Object... params);
   /**
    * Logs a formatted message and throwable at INFO level.
    * @param throwable throwable to log.
    * @param fmt format string
    * @param params parameters.
    */
   public void infoFmt(Throwable throwable, String fmt, Object... params);
   /**
    * Logs an exception at INFO level.
    * @param throwable throwable to log.
    */
   public void infoExc(Throwable throwable);
   /**
    * Logs a named object at INFO level.
    * @param message label for object.
    * @param object Object to log.
    */
   public void infoObj(String message, Object object);

   /**
    * Logs a labelled object array at INFO level.
    */
   public void infoObj(String message, Object[] obj);

   /**
    * Logs an int at INFO level.
    */
   public void infoObj(String message, int obj);

   /**
    * Logs a short at INFO level.
    */
   public void infoObj(String message, short obj);

   /**
    * Logs a float at INFO level.
    */
   public void infoObj(String message, float obj);

   /**
    * Logs a double at INFO level.
    */
   public void infoObj(String message, double obj);

   /**
    * Logs a long at INFO level.
    */
   public void infoObj(String message, long obj);

   /**
    * Logs a boolean at INFO level.
    */
   public void infoObj(String message, boolean obj);

   /**
    * Logs a byte at INFO level.
    */
   public void infoObj(String message, byte obj);

   /**
    * Logs a byte array at INFO level.
    */
   public void infoObj(String message, byte[] obj);

   /**
    * Logs a char at INFO level.
    */
   public void infoObj(String message, char obj);

   /**
    * Logs a char array at INFO level.
    */
   public void infoObj(String message, char[] obj);

   /**
    * Logs a message at DEBUG level.
    * @param message message to log.
    */
   public void debug(String message);
   /**
    * Logs a message and throwable at DEBUG level.
    * @param throwable throwable to log.
    * @param message message to log.
    */
   public void debug(Throwable throwable, String message);
   /**
    * Logs a formatted message at DEBUG level.
    * @param fmt format string
    * @param params parameters.
    */
   public void debugFmt(String fmt, Object... params);
   /**
    * Logs a formatted message and throwable at DEBUG level.
    * @param throwable throwable to log.
    * @param fmt format string
    * @param params parameters.
    */
   public void debugFmt(Throwable throwable, String fmt, Object... params);
   /**
    * Logs an exception at DEBUG level.
    * @param throwable throwable to log.
    */
   public void debugExc(Throwable throwable);
   /**
    * Logs a named object at DEBUG level.
    * @param message label for object.
    * @param object Object to log.
    */
   public void debugObj(String message, Object object);

   /**
    * Logs a labelled object array at DEBUG level.
    */
   public void debugObj(String message, Object[] obj);

   /**
    * Logs an int at DEBUG level.
    */
   public void debugObj(String message, int obj);

   /**
    * Logs a short at DEBUG level.
    */
   public void debugObj(String message, short obj);

   /**
    * Logs a float at DEBUG level.
    */
   public void debugObj(String message, float obj);

   /**
    * Logs a double at DEBUG level.
    */
   public void debugObj(String message, double obj);

   /**
    * Logs a long at DEBUG level.
    */
   public void debugObj(String message, long obj);

   /**
    * Logs a boolean at DEBUG level.
    */
   public void debugObj(String message, boolean obj);

   /**
    * Logs a byte at DEBUG level.
    */
   public void debugObj(String message, byte obj);

   /**
    * Logs a byte array at DEBUG level.
    */
   public void debugObj(String message, byte[] obj);

   /**
    * Logs a char at DEBUG level.
    */
   public void debugObj(String message, char obj);

   /**
    * Logs a char array at DEBUG level.
    */
   public void debugObj(String message, char[] obj);

   /**
    * Logs a message at VERBOSE level.
    * @param message message to log.
    */
   public void verbose(String message);
   /**
    * Logs a message and throwable at VERBOSE level.
    * @param throwable throwable to log.
    * @param message message to log.
    */
   public void verbose(Throwable throwable, String message);
   /**
    * Logs a formatted message at VERBOSE level.
    * @param fmt format string
    * @param params parameters.
    */
   public void verboseFmt(String fmt, Object... params);
   /**
    * Logs a formatted message and throwable at VERBOSE level.
    * @param throwable throwable to log.
    * @param fmt format string
    * @param params parameters.
    */
   public void verboseFmt(Throwable throwable, String fmt, Object... params);
   /**
    * Logs an exception at VERBOSE level.
    * @param throwable throwable to log.
    */
   public void verboseExc(Throwable throwable);
   /**
    * Logs a named object at VERBOSE level.
    * @param message label for object.
    * @param object Object to log.
    */
   public void verboseObj(String message, Object object);

   /**
    * Logs a labelled object array at VERBOSE level.
    */
   public void verboseObj(String message, Object[] obj);

   /**
    * Logs an int at VERBOSE level.
    */
   public void verboseObj(String message, int obj);

   /**
    * Logs a short at VERBOSE level.
    */
   public void verboseObj(String message, short obj);

   /**
    * Logs a float at VERBOSE level.
    */
   public void verboseObj(String message, float obj);

   /**
    * Logs a double at VERBOSE level.
    */
   public void verboseObj(String message, double obj);

   /**
    * Logs a long at VERBOSE level.
    */
   public void verboseObj(String message, long obj);

   /**
    * Logs a boolean at VERBOSE level.
    */
   public void verboseObj(String message, boolean obj);

   /**
    * Logs a byte at VERBOSE level.
    */
   public void verboseObj(String message, byte obj);

   /**
    * Logs a byte array at VERBOSE level.
    */
   public void verboseObj(String message, byte[] obj);

   /**
    * Logs a char at VERBOSE level.
    */
   public void verboseObj(String message, char obj);

   /**
    * Logs a char array at VERBOSE level.
    */
   public void verboseObj(String message, char[] obj);

   /**
    * Tests whether LUDICROUS level is enabled.
    * @return  true if LUDICROUS level is enabled.
    */
   public boolean isLudicrousEnabled();

   /**
    * Tests whether messages at a level are logged.
    * @param level level to test.
    * @return  true if the level is enabled.
    */
   public boolean isLoggingFor(LogLevel level);

   /**
    * Logs a message at LUDICROUS level.
    * @param message message to log.
    */
   public void ludicrous(String message);
   /**
    * Logs a message and throwable at LUDICROUS level.
    * @param throwable throwable to log.
    * @param message message to log.
    */
   public void ludicrous(Throwable throwable, String message);
   /**
    * Logs a formatted message at LUDICROUS level.
    * @param fmt format string
    * @param params parameters.
    */
   public void ludicrousFmt(String fmt, Object... params);
   /**
    * Logs a formatted message and throwable at LUDICROUS level.
    * @param throwable throwable to log.
    * @param fmt format string
    * @param params parameters.
    */
   public void ludicrousFmt(Throwable throwable, String fmt, Object... params);
   /**
    * Logs an exception at LUDICROUS level.
    * @param throwable throwable to log.
    */
   public void ludicrousExc(Throwable throwable);

   /**
    * Logs a labelled Object at LUDICROUS level.
    */
   public void ludicrousObj(String message, Object obj);

   /**
    * Logs a labelled Object[] at LUDICROUS level.
    */
   public void ludicrousObj(String message, Object[] obj);

   /**
    * Logs a labelled int at LUDICROUS level.
    */
   public void ludicrousObj(String message, int obj);

   /**
    * Logs a labelled short at LUDICROUS level.
    */
   public void ludicrousObj(String message, short obj);

   /**
    * Logs a labelled float at LUDICROUS level.
    */
   public void ludicrousObj(String message, float obj);

   /**
    * Logs a labelled double at LUDICROUS level.
    */
   public void ludicrousObj(String message, double obj);

   /**
    * Logs a labelled long at LUDICROUS level.
    */
   public void ludicrousObj(String message, long obj);

   /**
    * Logs a labelled boolean at LUDICROUS level.
    */
   public void ludicrousObj(String message, boolean obj);

   /**
    * Logs a labelled byte at LUDICROUS level.
    */
   public void ludicrousObj(String message, byte obj);

   /**
    * Logs a labelled byte[] at LUDICROUS level.
    */
   public void ludicrousObj(String message, byte[] obj);

   /**
    * Logs a labelled char at LUDICROUS level.
    */
   public void ludicrousObj(String message, char obj);

   /**
    * Logs a labelled char[] at LUDICROUS level.
    */
   public void ludicrousObj(String message, char[] obj);

   // -----------------------------------------------------------
   //    Logging at a level chosen at run time.
   // -----------------------------------------------------------

   /**
    * Logs a message at a level.
    * @param level level to log at.
    * @param message message to log.
    */
   public void log(LogLevel level, String message);
   /**
    * Logs a message and throwable at a level.
    * @param level level to log at.
    * @param throwable throwable to log.
    * @param message message to log.
    */
   public void log(LogLevel level, Throwable throwable, String message);
   /**
    * Logs a formatted message at a level.
    * @param level level to log at.
    * @param fmt format string
    * @param params parameters.
    */
   public void logFmt(LogLevel level, String fmt, Object... params);
   /**
    * Logs a formatted message and throwable at a level.
    * @param level level to log at.
    * @param throwable throwable to log.
    * @param fmt format string
    * @param params parameters.
    */
   public void logFmt(LogLevel level, Throwable throwable, String fmt, Object... params);
   /**
    * Logs an exception at a level.
    * @param level level to log at.
    * @param throwable throwable to log.
    */
   public void logExc(LogLevel level, Throwable throwable);

   /**
    * Logs a labelled Object at a level.
    */
   public void logObj(LogLevel level, String message, Object obj);

   /**
    * Logs a labelled Object[] at a level.
    */
   public void logObj(LogLevel level, String message, Object[] obj);

   /**
    * Logs a labelled int at a level.
    */
   public void logObj(LogLevel level, String message, int obj);

   /**
    * Logs a labelled short at a level.
    */
   public void logObj(LogLevel level, String message, short obj);

   /**
    * Logs a labelled float at a level.
    */
   public void logObj(LogLevel level, String message, float obj);

   /**
    * Logs a labelled double at a level.
    */
   public void logObj(LogLevel level, String message, double obj);

   /**
    * Logs a labelled long at a level.
    */
   public void logObj(LogLevel level, String message, long obj);

   /**
    * Logs a labelled boolean at a level.
    */
   public void logObj(LogLevel level, String message, boolean obj);

   /**
    * Logs a labelled byte at a level.
    */
   public void logObj(LogLevel level, String message, byte obj);

   /**
    * Logs a labelled byte[] at a level.
    */
   public void logObj(LogLevel level, String message, byte[] obj);

   /**
    * Logs a labelled char at a level.
    */
   public void logObj(LogLevel level, String message, char obj);

   /**
    * Logs a labelled char[] at a level.
    */
   public void logObj(LogLevel level, String message, char[] obj);

   // -----------------------------------------------------------
   //    Entry and exit tracing.
   // -----------------------------------------------------------

   /**
    * Log entry to a method.
    * @param method name of the method to span.
    */
   public void entry(String method);

   /**
    * Log exit from a method.
    * @param method name of the method to span.
    */
   public void exit(String method);

}
