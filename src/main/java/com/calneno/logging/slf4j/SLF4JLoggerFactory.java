/*
 * Creates Logger objects for SLF4J. If SLF4J is bound to a factory whose simple class name is
 * Log4jLoggerFactory, construction installs a shared Log4JLoggerFactory and every later request is
 * handed to it. Otherwise each request builds an SLF4JLoggerAdapter with a main logger named by
 * getInstanceName and a trace logger. The trace logger's name comes from a message format:
 * "trace.{0}" unless the slf4j.traceformat property gives another.
 */
package com.calneno.logging.slf4j;

import com.calneno.logging.Logger;
import com.calneno.logging.log4j.Log4JLoggerFactory;
import com.calneno.logging.spi.ILoggerFactory;
import com.calneno.logging.spi.ILoggerFactoryBase;

import net.java.dev.ralvatia.xmsg.XMessageFormat;

import org.slf4j.LoggerFactory;

/**
 * Factory for SLF4J Loggers.
 */
public class SLF4JLoggerFactory extends ILoggerFactoryBase {

  public SLF4JLoggerFactory() {
    // Compared by simple class name, so any bound factory class with that name triggers
    // delegation.
    if (LoggerFactory.getILoggerFactory().getClass().getSimpleName().equals("Log4jLoggerFactory")) {
      // Checked again under the lock so that concurrent constructors create the delegate only
      // once.
      synchronized (factoryLock) {
        if (chainedFactory == null) {
          chainedFactory = new Log4JLoggerFactory();
        }
      }
    } else if (com.calneno.logging.LoggerFactory.getConfigProperty("slf4j.traceformat") != null) {
      // Only reached when SLF4J is not bound to Log4j; with Log4j the trace format is never read.
      traceFormat = new XMessageFormat(com.calneno.logging.LoggerFactory.getConfigProperty("slf4j.traceformat"));
    }    
  }
  
  /**
   * Field initialisers run before the constructor body, so this default is already set when the
   * constructor may replace it.
   */
  private XMessageFormat traceFormat = new XMessageFormat("trace.{0}");
  
  /**
   * Static and volatile: once one instance sets it, every instance of this factory delegates, and
   * other threads see the value without locking.
   */
  public static volatile ILoggerFactory chainedFactory = null;
  private static final Object factoryLock = new Object();

  @Override
  public Logger getLogger(String base, Object instanceId) {
    if (chainedFactory != null) {
      return chainedFactory.getLogger(base, instanceId);
    } else {
      // The format receives the instance name as {0}, base as {1} and instanceId as {2}, so the
      // default "trace.{0}" prefixes the main logger's name with "trace.".
      return new SLF4JLoggerAdapter(base,
          LoggerFactory.getLogger(getInstanceName(base, instanceId)),
          LoggerFactory.getLogger(traceFormat.format(new Object[]{getInstanceName(base, instanceId), base, instanceId})),
          instanceId);
    }
  }

  @Override
  public boolean arePrerequisitesMet() {
    // Both SLF4J classes must load; the first one missing makes the check report false.
    String[] prereqClasses = new String[]{"org.slf4j.Logger", "org.slf4j.LoggerFactory"};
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

  @Override
  public String getLoggerClassName() {
    return "org.slf4j.Logger";
  }
}
