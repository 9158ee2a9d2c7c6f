package com.calneno.logging;

import com.calneno.collections.properties.PropertiesLoader;
import com.calneno.collections.properties.SortedProperties;

import java.util.Iterator;
import java.util.Properties;

/**
 * The configuration for LoggerFactory and related classes used to configure loggers.
 */
public class LoggerFactoryConfig {
   /** For synchronizing changes to the configuration. */
   private static final Object configLock = new Object();

   // Diag mode and configured flags.
   protected static boolean diagMode = false;

   protected static volatile boolean configured = false;

   /** Is this diagnostic mode? */
   protected static boolean isDiagMode() {
      return diagMode;
   }

   // Sorted set of configuration properties.
   protected static SortedProperties prop = new SortedProperties();

   /** Return all the configuration. */
   protected static Properties getConfig() {
      return prop;
   }

   /** Return a property from the configuration */
   protected static String getProperty(String key) {
      return prop.getProperty(key);
   }

   /** Return a property from the configuration */
   protected static String getProperty(String key, String defValue) {
      return prop.getProperty(key, defValue);
   }

   /** For the given log name, is asynchronous processing in effect? */
   public static boolean isAsyncFor(String logName) {
      if (getAsyncLevel(logName) != null) {
         return true;
      }
      return false;
   }

   /** For the given log name, what is the asynchronous level? */
   public static LogLevel getAsyncLevel(String logName) {
      return getConfigLevel("async", logName);
   }

   /** Get a LogLevel from a property, or null if not configured, i.e. nonconsequential. */
   public static LogLevel getConfigLevel(String prefix, String name) {
      return getConfigLevel(prefix, name, null);
   }

   /** Get a LogLevel from a property, or defLevel if not configured; null if set to off, none or an unknown level. */
   public static LogLevel getConfigLevel(String prefix, String name, LogLevel defLevel) {
      // Checks keys from the most specific down to the prefix alone, and the first key holding a
      // value decides. Example: prefix "async" with name "a.b.C" tries "async.a.b.C", "async.a.b",
      // "async.a", then "async".
      for (String logChk : ConfigClassnameIterator.make(name, prefix)) {
         // logger stays null until setupLogger runs after configuration, so lookups during startup
         // do not log.
         if (logger != null) {
            logger.verbose("Trying "+logChk);
         }
         final String levelStr = prop.getProperty(logChk);
         if (levelStr != null) {
            if ("off".compareToIgnoreCase(levelStr) == 0 || "none".compareToIgnoreCase(levelStr) == 0) {
               // "off" or "none" stops the search, so a broader key that names a level is not
               // consulted.
               return null; 
            }
            try {
               return LogLevel.fromName(levelStr);
            }
            catch(IllegalArgumentException iae) {
               if (logger != null) {
                  logger.warnFmt(iae, "{0} level {1} does not exist", logChk, levelStr);
               }
               else {
                  System.err.println(logChk+" level "+levelStr+" does not exist");
               }
               // An unknown level name also stops the search with null, without trying broader
               // keys or defLevel.
               return null;
            }
         }
      }
      return defLevel;
   }
   
   /** Get a boolean from a property, or defValue if not configured. */
   public static Boolean getConfigBoolean(String prefix, String name, Boolean defValue) {
      // Same walk as getConfigLevel; the first key for which getBooleanProperty returns non-null
      // wins.
      for (String logChk : ConfigClassnameIterator.make(name, prefix)) {
         if (logger != null) {
            logger.debug("Trying "+logChk);
         }
         final Boolean ret = prop.getBooleanProperty(logChk);
         if (ret != null) {
            return ret;
         }
      }
      return defValue;
   }

   /** Get a boolean from a property, or null if not configured, i.e. nonconsequential. */
   public static Boolean getConfigBoolean(String prefix, String name) {
      return getConfigBoolean(prefix, name, null);
   }

   /**
    * Configure the LoggerFactory.
    * Sets up the configuration, looking for com.calneno.logging as the base.
    * @param mainClass the caller class.
    */
   protected static void configure(Class<? extends Object> mainClass) {
      // Configuration is only done once
      synchronized(configLock) {
         // Only the first call loads; later calls return at once and, in diagnostic mode, print a
         // warning.
         if (configured) {
            if (isDiagMode()) {
               System.err.println("K12LOG: WARNING: Tried to configure twice");
            }
            return;
         }
         // com.calneno.logging.diagmode
         if (System.getProperty("com.calneno.logging.diagmode", "no").compareToIgnoreCase("yes") == 0) {
            diagMode = true;
         }
   
         // Replaces the object, so a Properties obtained from getConfig before this call does not
         // see the loaded values.
         prop = new SortedProperties();
         PropertiesLoader loader = prop.getLoader();
         loader.addAnchorClass(LoggerFactoryConfig.class, mainClass);
   
         // Add some important keys to import.....
         loader.addImportKey("com.calneno.logging.imports");
         
         // Start out with the default configuration.
         loader.loadFromClass(LoggerFactoryConfig.class, "sapphirelogging.properties");
   
         // Read the main configuration from the classpath
         loader.loadFromClasspath("sapphirelogging.properties");
         
         // Read the configuration for the calling class
         loader.loadFromClass(mainClass, "sapphirelogging.properties");

         // Check the system properties.
         loader.loadFromSystem("com.calneno.logging");
   
         // If configured, load a different property file.
         final String propConfigFile = prop.getProperty("com.calneno.logging.configfiles");
         // The configfiles key is read only after all four earlier loads, so it may come from any
         // of them.
         if (propConfigFile != null) {
            if (isDiagMode()) {
               System.err.println("K12LOG: systemprop "+propConfigFile);
            }
            loader.loadFromLocation(propConfigFile);
         }
   
         if (isDiagMode())
            System.out.println("K12LOG: Properties "+prop.toString());

         configured = true;
      }
   }

   /** Get the entire configuration so that tools can look at it. */
   public static SortedProperties getEntireConfig() {
      return prop;
   }
   
   private static Logger logger;
   
   /**
    * Called from LoggerFactory's static initializer once the factory exists; until then logger is
    * null.
    */
   protected static void setupLogger() {
      logger = LoggerFactory.getLoggerFromCaller();
   }
   
   /**
    * Class construction off limits.
    */
   private LoggerFactoryConfig() {}
}
