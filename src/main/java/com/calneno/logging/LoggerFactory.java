package com.calneno.logging;

import com.calneno.collections.map.SoftHashMap;
import com.calneno.logging.impl.ConsoleLoggerFactory;
import com.calneno.logging.spi.ILoggerFactory;
import com.calneno.sapphire.util.CallerUtils;

import java.util.Map;

/**
 * Logger factory with static routines.
 *<p>
 * <b>Configuration</b>
 * This initializes itself on load and will cause configuration
 * through LoggerFactoryConfig.
 * <p>
 * The com.calneno.logging config key is used to choose the concrete
 * subclass of the ILoggerFactory that is used.  It should be the full
 * class name.  The class is loaded through the context class loader and
 * instantiated with newInstance().
 * If the class is not set, not found, not an ILoggerFactory, can't be loaded,
 * or its prerequisites are not met, then ConsoleLoggerFactory is used as a fall back.
 * <p>
 * If you are diagnosing problems, set the system property
 * com.calneno.logging.diagmode = yes to get diagnostic messages on STDERR.
 * <p>
 * <b>Basic use:</b>
 * <pre>
 *   Logger logger = LoggerFactory.getLoggerFromCaller();
 * </pre>
 * or
 * <pre>
 *   Logger logger = LoggerFactory.getChildLogger(parentLogger, instanceId);
 * </pre>
 */
public class LoggerFactory {
   // Map of all the loggers, keyed by configuration name.
   protected static final Map<String, Logger> loggerMap = new SoftHashMap<String, Logger>();

   /**
    * Set only once logFactory is assigned, so isConfigured reports false while this class is still
    * initializing.
    */
   protected static volatile boolean configured = false;

   /** The factory used to create concrete loggers. */
   protected static final ILoggerFactory logFactory;

   /** The main class of the application. */
   protected final static Class<? extends Object> mainClass;
   
   static {
      mainClass = CallerUtils.getCaller();
      // Configuration must load first, because getLogFactory reads the com.calneno.logging key
      // from it.
      LoggerFactoryConfig.configure(mainClass);
      logFactory = getLogFactory();
      configured = true;
      // Must follow the assignment of logFactory, because setupLogger goes through getLogger,
      // which throws while logFactory is still null. Until then, LoggerFactoryConfig reports its
      // problems on stderr.
      LoggerFactoryConfig.setupLogger();
      if (LoggerFactory.isDiagMode()) {
         // In diagnostic mode this lists the loggers cached so far, including the one setupLogger
         // just created.
         printAllLoggers();
      }
   }

   public static boolean isConfigured() {
      return configured;
   }
   
   /** Get the class passed into LoggerFactory as loading the logger. */
   public static Class<? extends Object> getMainClass() {
      return mainClass;
   }
   
   /** Get a configuration property. */
   public static String getConfigProperty(String key) {
      return LoggerFactoryConfig.getProperty(key);
   }

   /** Get a configuration property. */
   public static String getConfigProperty(String key, String defValue) {
      return LoggerFactoryConfig.getProperty(key, defValue);
   }

   /** Is this diagnostic mode? */
   public static boolean isDiagMode() {
      return LoggerFactoryConfig.isDiagMode();
   }
   
   /**
    * Get the appropriate concrete logger.
    * If instanceId is null, then this is a class level singleton.
    * If instanceId is non-null, then it uniquifies the logger and the
    * object becomes part of the object's identity.  When using
    * instance level loggers, be sure to set up the configuration carefully.
    * Better yet, use the getChildLogger method.
    *
    * @param base       Basis of name for top class in this object's hierarchy (e.g. the class that calls X.getPart)
    * @param instanceId the instance id for instance based loggers.  There is no necessary connection with the object being logged.
    * @return the appropriate concrete logger.
    */
   public static Logger getLogger(String base, Object instanceId) {
      Logger myLogger = null;
      synchronized(loggerMap) {
         // Lookup and insert happen under one lock, so each configuration name maps to one logger.
         // Example: base "a.Outer$In" with instance id 7 gives the key "a.Outer.In.7".
         final String cfgName = getConfigName(base, instanceId);
         myLogger = loggerMap.get(cfgName);
         if (myLogger == null) {
            // A static final reads as null only while this class is still initializing, such as
            // when the factory's own setup asks for a logger.
            if (logFactory == null) {
               throw new RuntimeException("GetLogger called before logFactory is initialized");
            }
            // The factory gets the raw base, not the dotted key.
            myLogger = logFactory.getLogger(base, instanceId);
            loggerMap.put(cfgName, myLogger);
         }
      }
      return myLogger;
   }

   /**
    * Get the appropriate concrete logger.
    * If instanceId is null, then this is a class level singleton.
    * If instanceId is non-null, then it uniquifies the logger and the
    * object becomes part of the object's identity.  When using
    * instance level loggers, be sure to set up the configuration carefully.
    * Better yet, use the getChildLogger method.
    *
    * @param clazz      The class that will provide the logging name.
    * @param instanceId the instance id for instance based loggers.  There is no necessary connection with the object being logged.
    * @return the appropriate concrete logger.
    */
   public static Logger getLogger(Class<?> clazz, Object instanceId) {
      Logger myLogger = null;
      synchronized(loggerMap) {
         final String cfgName = getConfigName(clazz, instanceId);
         myLogger = loggerMap.get(cfgName);
         if (myLogger == null) {
            if (logFactory == null) {
               throw new RuntimeException("GetLogger called before logFactory is initialized");
            }
            // The factory gets clazz.getName() with any '$' intact, while the cache key has it
            // replaced by '.'.
            myLogger = logFactory.getLogger(clazz.getName(), instanceId);
            loggerMap.put(cfgName, myLogger);
         }
      }
      return myLogger;
  }

   /**
    * Get a child of the specified logger.
    * @param l parent logger
    * @param instanceId the instance id for instance based loggers.  There is no necessary connection with the object being logged.
    * @return the appropriate concrete logger.
    */
   public static Logger getChildLogger(Logger l, Object instanceId) {
      Logger myLogger = null;
      synchronized(loggerMap) {
         // Keyed by the parent's base name and the instance id, so this shares one cache entry
         // with getLogger(base, instanceId); whichever runs first decides the logger returned. l
         // must not be null.
         final String cfgName = getConfigName(l.getBaseName(), instanceId);
         myLogger = loggerMap.get(cfgName);
         if (myLogger == null) {
            if (logFactory == null) {
               throw new RuntimeException("GetLogger called before logFactory is initialized");
            }
            myLogger = logFactory.getChildLogger(l, instanceId);
            loggerMap.put(cfgName, myLogger);
         }
      }
      return myLogger;
   }
   
   /**
    * Get a logger for the specific class.
    * @param clazz class to log
    * @return logger for the specific class.
    */
   public static Logger getLogger(Class<?> clazz) {
      return getLogger(clazz, null);
   }

   /**
    * Get a logger for the specific base name.
    * @param base base logger name
    * @return logger for the specific base name.
    */
   public static Logger getLogger(String base) {
      return getLogger(base, null);
   }

   // Convenience methods for getting a logger name from the caller.
   /** Get a logger named after the caller. */
   public static Logger getLoggerFromCaller() {
      return getLogger(CallerUtils.getCallerName());
   }
   /**
    * Get an instance level logger named after the caller.
    * If instanceId is null, then this is a class level singleton.
    * If instanceId is non-null, then it uniquifies the logger and the
    * object becomes part of the object's identity.  When using
    * instance level loggers, be sure to set up the configuration carefully.
    * Better yet, use the getChildLogger method.
   */
   public static Logger getLoggerFromCaller(Object instanceId) {
      return getLogger(CallerUtils.getCallerName(), instanceId);
   }

   /**
    * Load a ILoggerFactory class, create it and return it.
    * Returns null if there is any trouble.
    * @param factoryClass  class to load.
    * @return an ILoggerFactory from the given class.
    */
   protected static ILoggerFactory getFactory(String factoryClass) {
      // Every failure returns null so getLogFactory can fall back. Catching Throwable also covers
      // linkage errors, exceptions thrown by the constructor and a null context class loader.
      try {
         // Load the class
         final Class<?> loadedClass = Thread.currentThread().getContextClassLoader().loadClass(factoryClass);

         // Instantiate the class
         final Object instance = loadedClass.newInstance();
         // newInstance needs an accessible no-argument constructor, or it throws one of the
         // exceptions caught below.
         if (!(instance instanceof ILoggerFactory)) {
            System.err.println("K12LOG: Supplied class "+factoryClass+" is not an instance of ILoggerFactory");
            return null;
         }

         // Prerequisites
         if (!((ILoggerFactory)instance).arePrerequisitesMet()) {
            // A class that loads but reports unmet prerequisites is discarded as well, which leads
            // to the console fallback.
            System.err.println("K12LOG: Supplied class "+factoryClass+" prerequisites are not met.");
            return null;
         }

         // OK, we're an instance
         return (ILoggerFactory)instance; // all OK!
      }
      catch(ClassNotFoundException e) {
         System.err.println("K12LOG: Class "+factoryClass+" cannot be found");
      }
      catch(InstantiationException ie) {
         System.err.println("K12LOG: Class "+factoryClass+" cannot be instantiated");
         ie.printStackTrace(System.err);
      }
      catch(IllegalAccessException iae) {
         System.err.println("K12LOG: Class "+factoryClass+" Illegal Access");
            iae.printStackTrace(System.err);
         }
      catch(Throwable t) {
         System.err.println("K12LOG: Class "+factoryClass+" exception "+t.getMessage());
         t.printStackTrace(System.err);
      }
      return null;
   }

   /**
    * Load the factory as defined by the configuration file.  We use com.calneno.logging.
    * @return  ILoggerFactory for this run.
    */
   protected static ILoggerFactory getLogFactory() {
      final String factoryClass = getConfigProperty("com.calneno.logging");
      if (isDiagMode()) {
         System.err.println("K12LOG: trying factoryClass "+factoryClass);
      }
      ILoggerFactory factory = null;
      if (factoryClass != null) {
        factory = getFactory(factoryClass);
      }
      // Never returns null: an unset key or any load failure ends in ConsoleLoggerFactory, and
      // this notice goes to stderr even outside diagnostic mode.
      if (factory == null) {
         // Console logger gets loaded if the particular logging framework is not found.
         System.err.println("K12LOG: falling back to ConsoleLogger");
         factory = new ConsoleLoggerFactory();
      }
      return factory;
   }

   /**
    * Return the appropriate name of the logger.
    * @param loggerName   name of the logger or class.
    * @param instanceId   instance id, if any.
    * @return appropriate name of the logger.
    */
   protected static String getConfigName(String loggerName, Object instanceId) {
      if (instanceId != null) {
         // The instance id is joined by its string form, so two ids that print alike share one
         // logger.
         loggerName = loggerName+'.'+instanceId;
      }
      if (loggerName.indexOf('$') != -1) {
         // The replacement also applies to any '$' in the instance id text.
         loggerName = loggerName.replace('$', '.');
      }
      return loggerName;
   }
   
   /**
    * Return the appropriate name of the logger.
    * @param clazz   class providing the logger name.
    * @param instanceId   instance id, if any.
    * @return appropriate name of the logger.
    */
   protected static String getConfigName(Class<? extends Object> clazz, Object instanceId) {
      return getConfigName(clazz.getName(), instanceId);
   }
   
   /** Return the appropriate name of the logger.
     * @param clazz class providing the logger name.
     * @return appropriate name of the logger.
     */
    protected static String getConfigName(Class<? extends Object> clazz) {
       return getConfigName(clazz.getName(), null);
    }

   /** Print out all the loggers we know about. */
   public static void printAllLoggers() {
      // Prints to stdout while holding the map lock, so logger lookups wait until it finishes.
      synchronized(loggerMap) {
         for (final String key : loggerMap.keySet()) {
            if (loggerMap.get(key) == null) {
               System.out.println(key+"\t(null)");
            }
            else {
               System.out.println(key+"\t"+loggerMap.get(key).getClass().getName());
            }
         }
      }
   }

   /** Class construction disallowed. */
   private LoggerFactory() { }

}
