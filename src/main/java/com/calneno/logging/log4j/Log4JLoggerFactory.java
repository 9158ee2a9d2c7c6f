/*
 * Builds Log4JLoggerAdapter instances after setting up log4j's root logger once per factory.
 * Construction runs configure, which sets the root level and adds a console appender only when the
 * root has none. When passthru is switched on, configure also hands the whole configuration to
 * log4j's property configurator. Each adapter gets two log4j loggers: one named by
 * getInstanceName, and a trace logger named by traceFormat, which a "log4j.traceformat" setting
 * may replace.
 */
package com.calneno.logging.log4j;

import com.calneno.logging.LogLevel;
import com.calneno.logging.LoggerFactory;
import com.calneno.logging.LoggerFactoryConfig;
import com.calneno.logging.spi.ILoggerFactoryBase;

import java.security.AccessControlException;

import net.java.dev.ralvatia.xmsg.XMessageFormat;

import org.apache.log4j.Appender;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.PropertyConfigurator;

public class Log4JLoggerFactory extends ILoggerFactoryBase {
    /**
     * Volatile, so the unlocked first check in configure sees a true value written by another
     * thread.
     */
    private volatile boolean configured = false;
    /**
     * Static, so configure runs on at most one thread at a time across all factories, though the
     * flag it guards belongs to each instance.
     */
    private static final Object configLock = new Object();
    /**
     * Slot 0 is the logger's instance name, slot 1 the base and slot 2 the instance id. The
     * default uses only slot 0, so instance name "app.Svc" yields the trace logger
     * "trace.app.Svc".
     */
    private XMessageFormat traceFormat = new XMessageFormat("trace.{0}");

    public Log4JLoggerFactory() {
        configure();

        if (LoggerFactory.getConfigProperty("log4j.traceformat") != null) {
            this.traceFormat = new XMessageFormat(
                LoggerFactory.getConfigProperty("log4j.traceformat"));
        }
    }

    public void configure() {
        if (configured) {
            return;
        }
        synchronized (configLock) {
            // This second check inside the lock means a thread that waited while another
            // configured returns without repeating the work.
            if (configured) {
                return;
            }

            // A null configured root level becomes OFF through convertTo.
            Logger root = LogManager.getRootLogger();

            // set the root's level to the config value, or INFO by default
            root.setLevel(Log4JLogLevel.convertTo(
                LoggerFactoryConfig.getConfigLevel("log4j.rootlevel", "",
                LogLevel.L4_INFO)));

            // if we need to initialise the default appender
            if (!root.getAllAppenders().hasMoreElements()) {
                // Targets standard error under Java Web Start and standard output otherwise. The
                // default pattern prints the date, the last part of the logger name, the thread,
                // the level padded to five, the nested context and the message.
                Appender startOnly = new ConsoleAppender(
                    new PatternLayout(LoggerFactory.getConfigProperty(
                    "log4j.defaultpattern", "%d %c{1} [%t] %-5p %x |%m%n")),
                    isJavaWS() ? "System.err" : "System.out");
                startOnly.setName("startonly");
                root.addAppender(startOnly);
            }

            // only if configured for passthru, reconfigure with pure props
            if (LoggerFactory.getConfigProperty("log4j.passthru", "no")
                .compareToIgnoreCase("yes") == 0) {
                // Runs after the default appender is added, so a properties configuration that
                // sets the root's appenders can replace it. The comparison ignores case, so "YES"
                // also counts.
                PropertyConfigurator.configure(LoggerFactoryConfig.getEntireConfig());
            }

            // Set only at the end, so a failure partway through leaves the flag false and the next
            // call tries again.
            configured = true;
        }
    }

    public com.calneno.logging.Logger getLogger(String base, Object instanceId) {
        // LogManager returns the same log4j logger for the same name, so adapters for one instance
        // name share their underlying loggers.
        return new Log4JLoggerAdapter(base, LogManager.getLogger(getInstanceName(base,
            instanceId)), LogManager.getLogger(traceFormat.format(
            new Object[] { getInstanceName(base, instanceId), base, instanceId })),
            instanceId);
    }

    @Override
    public com.calneno.logging.Logger getChildLogger(com.calneno.logging.Logger l,
        Object instanceId) {
        // base of the logger to pass along
        String baseName = l.getBaseName();

        // The log4j logger name builds on the parent's full name, while the adapter keeps the
        // parent's base name as its own base.
        return new Log4JLoggerAdapter(baseName, LogManager.getLogger(getInstanceName(l
            .getName(), instanceId)), LogManager.getLogger(traceFormat.format(
            new Object[] { getInstanceName(l.getName(), instanceId), baseName,
                instanceId })), instanceId);
    }

    public String getLoggerClassName() {
        return "org.apache.log4j.Logger";
    }

    protected static boolean isJavaWS() {
        try {
            if (System.getProperty("deployment.javaws.version") != null) {
                return true;
            }

            if (System.getProperty("deployment.javaws.home.jnlp.url") != null) {
                return true;
            }

            if (System.getProperty("deployment.javaws.installURL") != null) {
                return true;
            }

            return false;
        } catch (AccessControlException ex) {
            //c'mon, if i cant get access to System.getProperty then we can't
            //be anything but Java Web Start :)
            return true;
        }
    }

    public boolean arePrerequisitesMet() {
        // Loads each class through this class's loader and stops at the first one missing,
        // printing its name to standard error and returning false.
        for (String clName : new String[] { "org.apache.log4j.Logger",
            "org.apache.log4j.LogManager" }) {
            try {
                this.getClass().getClassLoader().loadClass(clName);
            } catch (ClassNotFoundException ex) {
                System.err.println("K12LOG: Class " + clName +
                    " cannot be found, prerequisites for " + this.getClass().getName() +
                    " failed.");
                return false;
            }
        }

        return true;
    }

}
