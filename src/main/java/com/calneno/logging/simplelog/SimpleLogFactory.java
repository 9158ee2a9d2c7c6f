/*
 * Builds Logger objects backed by SimpleLog. Each SimpleLogger is created against the one
 * configuration that SimpleLogConfig picks when this class is initialised, then wrapped in a
 * SimpleLogAdapter. The logger name is treated as a class name. If that class cannot be loaded,
 * the SimpleLogger class stands in for it and a warning is printed.
 */
package com.calneno.logging.simplelog;

import com.calneno.logging.Logger;
import com.calneno.logging.spi.ILoggerFactoryBase;

import org.grlea.log.SimpleLog;
import org.grlea.log.SimpleLogger;

public class SimpleLogFactory extends ILoggerFactoryBase {
  /**
   * Computed once, at class initialisation, and shared by every logger this factory makes.
   */
  protected static final SimpleLog cfg = SimpleLogConfig.getConfig();

  public Logger getLogger(String base, Object instanceId) {
    SimpleLogger newLogger;

    try {
      // base must be a fully qualified class name visible to this factory's class loader.
      Class<? extends Object> loggingClass = getClass().getClassLoader().loadClass(base);
      newLogger = new SimpleLogger(cfg, loggingClass, instanceId);
    } catch (Exception e) {
      System.err.println("K12LOG: WARNING(SimpleLogFactory): Failed to find"
          + " class for logger name '" + base + "'."
          + " Using class '" + SimpleLogger.class.getName()
          + "' and instanceId '" + instanceId + "'.");
      newLogger = new SimpleLogger(cfg, SimpleLogger.class, instanceId);
    }
    return new SimpleLogAdapter(base, instanceId, newLogger);
  }

  @Override
  public String getLoggerClassName() {
    return "org.grlea.log.SimpleLogger";
  }

  @Override
  public boolean arePrerequisitesMet() {
    // Both classes must load; the first one missing makes the check report false.
    String[] prereqClasses = new String[]{"org.grlea.log.SimpleLogger", "org.grlea.log.SimpleLog"};
    for (String clName : prereqClasses) {
      try {
        getClass().getClassLoader().loadClass(clName);
      } catch (ClassNotFoundException cnf) {
        System.err.println("K12LOG: Class " + clName
            + " cannot be found, prerequisites for " + getClass().getName() + " failed.");
        return false;
      }
    }
    return true;
  }
}
