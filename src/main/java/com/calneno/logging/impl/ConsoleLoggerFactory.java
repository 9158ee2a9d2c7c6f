/*
 * Creates ConsoleLogger instances that all write to one PrintStream, picked when the factory is
 * built. The "consoleoutput" setting selects "stdout" or "stderr" regardless of case. Any other
 * value, or no value, falls back to standard error under Java Web Start and to standard output
 * otherwise.
 */
package com.calneno.logging.impl;

import com.calneno.logging.Logger;
import com.calneno.logging.LoggerFactory;
import com.calneno.logging.spi.ILoggerFactoryBase;

import java.io.PrintStream;
import java.security.AccessControlException;

public class ConsoleLoggerFactory extends ILoggerFactoryBase {
    /**
     * Shared by every logger this factory returns.
     */
    private PrintStream ps;

    public ConsoleLoggerFactory() {
        String consOut = LoggerFactory
            .getConfigProperty("consoleoutput");

        if (consOut != null) {
            if (consOut.compareToIgnoreCase("stdout") == 0) {
                this.ps = System.out;
            } else if (consOut.compareToIgnoreCase("stderr") == 0) {
                this.ps = System.err;
            } else {
                // An unrecognised value such as "console" is treated like a missing one.
                this.ps = isJavaWS() ? System.err : System.out;
            }
        } else {
            this.ps = isJavaWS() ? System.err : System.out;
        }
    }

    public Logger getLogger(String base, Object instanceId) {
        return new ConsoleLogger(base, instanceId, ps);
    }

    public String getLoggerClassName() {
        return "com.calneno.logging.impl.ConsoleLogger";
    }

    /**
     * No outside classes are needed, so this factory always reports itself usable.
     */
    public boolean arePrerequisitesMet() {
        return true;
    }

    /**
     * Checks three deployment properties in turn and answers true as soon as one of them is set.
     */
    public static boolean isJavaWS() {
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
}
