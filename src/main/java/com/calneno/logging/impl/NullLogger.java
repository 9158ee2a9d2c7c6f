/*
 * Accepts every logging call and discards it, so code can hold a logger without producing any
 * output. Names are still derived as in the console logger: a bracketed display name and a dotted
 * config name with dollars turned into dots.
 */
package com.calneno.logging.impl;

import com.calneno.logging.LogLevel;
import com.calneno.logging.spi.LoggerBase;

public class NullLogger extends LoggerBase {
    private String name;
    private String configName;

    public NullLogger(String base) {
        this(base, null);
    }

    public NullLogger(String base, Object instanceId) {
        super(base, instanceId);
        if (instanceId == null) {
            this.name = base;
            this.configName = base;
        } else {
            this.name = base + '[' + instanceId + ']';
            this.configName = base + '.' + instanceId;
        }

        // Applies to the id text as well; for example, base "a.B$C" with id "x" gives "a.B.C.x".
        this.configName = this.configName.replace("$", ".");
    }

    public void entry(String methodName) {
    }

    public void exit(String methodName) {
    }

    public String getName() {
        return this.name;
    }

    @Override
    public String getConfigName() {
        return this.configName;
    }

    @Override
    public boolean isLoggingFor(LogLevel level) {
        // Reporting false lets callers skip building messages that would be dropped anyway.
        return false;
    }

    public boolean isTracing() {
        return false;
    }

    @Override
    public void log(LogLevel level, String msg) {
    }

    @Override
    public void log(LogLevel level, java.lang.Throwable t, String msg) {
    }

    @Override
    public void logFmt(LogLevel level, String format, Object... argArray) {
    }

    @Override
    public void logFmt(LogLevel level, java.lang.Throwable t, String format,
        Object... argArray) {
    }

    @Override
    public void logExc(LogLevel level, java.lang.Throwable t) {
    }

    @Override
    protected void logObjNoCheck(LogLevel level, String objName, Object obj) {
    }
}
