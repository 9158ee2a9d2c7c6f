package com.calneno.logging.spi;

import com.calneno.logging.Logger;

/**
 * Basic implementation of an {@link ILoggerFactory} that provides
 * access to {@link #getInstanceName(Class, Object)}.
 */
public abstract class ILoggerFactoryBase implements ILoggerFactory {

  @Override
  public Logger getChildLogger(Logger logger, Object instanceId) {
    // Passes the base name, not the full name, so any instance id already on the given logger is
    // not carried into the name handed to getLogger.
    return getLogger(logger.getBaseName(), instanceId);
  }

  /**
   * Creates the proper instance name for the given {@link Class} and instanceId.
   *
   * @param clazz the {@link Class}
   * @param instanceId the instance id
   * @return the instance name
   */
  protected static String getInstanceName(Class<? extends Object> clazz, Object instanceId) {
    return getInstanceName(clazz.getName(), instanceId);
  }

  /**
   * Creates the proper instance name for the given name and instanceId.
   *
   * @param loggerName the logger name
   * @param instanceId the instance id
   * @return the instance name
   */
  protected static String getInstanceName(String loggerName, Object instanceId) {
    // A null id gives the plain name. The '$' replacement runs after the id is appended, so it
    // applies to the id too: class a.B$C with id "x$y" gives "a.B.C.x.y".
    if (instanceId != null) {
      loggerName = loggerName + '.' + instanceId;
    }

    if (loggerName.indexOf('$') != -1) {
      loggerName = loggerName.replace('$', '.');
    }

    return (loggerName);
  }

  /**
   * Creates the proper instance name for the given {@link Class}
   *
   * @param clazz the {@link Class}
   * @return the instance name
   */
  protected static String getInstanceName(Class<? extends Object> clazz) {
    return getInstanceName(clazz, null);
  }
}
