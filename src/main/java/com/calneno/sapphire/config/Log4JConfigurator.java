/*
 * Wraps log4j static calls that reset or load its configuration, and manages a console appender
 * named "startonly" on the root logger. addStartOnlyAppenderToRoot adds that appender at most once
 * and picks stderr under Java Web Start; removeStartOnlyAppenderFromRoot removes it by the same
 * name.
 */
package com.calneno.sapphire.config;

import java.security.AccessControlException;
import java.util.Properties;

import org.apache.log4j.Appender;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.LogManager;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.PropertyConfigurator;

public class Log4JConfigurator {

    /**
     * Set to true once the startup appender has been checked for under the lock; nothing in this
     * class sets it back to false.
     */
    protected static boolean startupLoggerSet = false;
    protected static final Object startupLock = new Object();

    public static void resetConfiguration() {
        LogManager.resetConfiguration();
    }

    public static void loggerConfigure(Properties cfg) {
        PropertyConfigurator.configure(cfg);
    }
    public static void loggerConfigure(String cfgFile) {
        PropertyConfigurator.configure(cfgFile);
    }


    public static void addStartOnlyAppenderToRoot() {
        if (LogManager.getRootLogger().getAppender("startonly")==null) {
            // Double-checked lookup: the unlocked check skips the lock once the appender exists,
            // and the check inside the lock stops two threads from both adding one.
            synchronized(startupLock) {
                if (LogManager.getRootLogger().getAppender("startonly")==null) {
                Appender startOnly = new ConsoleAppender(
                        new PatternLayout("%r %c{1} %-5p %x - %m%n"),
                        isJavaWS() ?
                            "System.err" : "System.out"
                        );
                startOnly.setName("startonly");
                LogManager.getRootLogger().addAppender(startOnly);
                }
                startupLoggerSet = true;
            }
        }
    }

    public static boolean isJavaWS() {
        try {
            if (System.getProperty("deployment.javaws.version")!=null) return true;
            if (System.getProperty("deployment.javaws.home.jnlp.url")!=null) return true;
            if (System.getProperty("deployment.javaws.installURL")!=null) return true;
            return false;
        } catch (AccessControlException ex) {
            return true;
        }
    }

    public static void removeStartOnlyAppenderFromRoot() {
        removeAppenderFromRoot("startonly");
    }

    public static void removeAppenderFromRoot(String name) {
        // Does nothing when no root appender has that name.
        if (LogManager.getRootLogger().getAppender(name)!=null) {
                LogManager.getRootLogger().removeAppender(name);
        }

    }
}
