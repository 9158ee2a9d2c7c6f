/*
 * Writes log lines as pipe-separated text to a PrintStream chosen at construction, which is
 * standard output unless one is passed in. Every constructor leads to the four-argument one. That
 * constructor derives a display name and a dotted config name, then looks up this logger's
 * threshold under the "console" key. Each log method first asks isLoggingFor, then fills a fresh
 * argument array from buildArgs, passes it to one of the shared static formats and prints the
 * result.
 */
package com.calneno.logging.impl;

import com.calneno.logging.LogLevel;
import com.calneno.logging.LoggerFactoryConfig;
import com.calneno.logging.spi.LoggerBase;

import java.io.PrintStream;
import java.util.Date;

import net.java.dev.ralvatia.xmsg.XMessageFormat;

public class ConsoleLogger extends LoggerBase {
    /**
     * Display name: the base, plus the instance id in square brackets when one is given.
     */
    private String name;
    /**
     * Name used for the level lookup; for base "a.B$Inner" and instance id 7 it becomes
     * "a.B.Inner.7".
     */
    private String configName;
    /**
     * Threshold read once in the constructor; when it is null, isLoggingFor turns down every
     * level.
     */
    private LogLevel lvl;
    private PrintStream outStr;
    /**
     * The formats are static, so all instances share them. They read slot 0 for the date, 1 for
     * the thread, 2 for the name, 4 for the level text and 5 for the message, and the object
     * format also reads slot 6. The markers "   ", "---", "***", ">>>" and "<<<" set each kind of
     * line apart.
     */
    private static XMessageFormat logFormat = new XMessageFormat(
    "{0,date,yyyy-MM-dd HH:mm:ss}|   |{rpad,{4},5}|{1}|{2}|{5}");
    private static XMessageFormat logObjFormat = new XMessageFormat(
    "{0,date,yyyy-MM-dd HH:mm:ss}|---|{rpad,{4},5}|{1}|{2}|{5}|{6}");
    private static XMessageFormat logExcFormat = new XMessageFormat(
    "{0,date,yyyy-MM-dd HH:mm:ss}|***|{rpad,{4},5}|{1}|{2}|{5}");
    private static XMessageFormat entryFormat = new XMessageFormat(
    "{0,date,yyyy-MM-dd HH:mm:ss}|>>>|{1}|{2}|{5}");
    private static XMessageFormat exitFormat = new XMessageFormat(
    "{0,date,yyyy-MM-dd HH:mm:ss}|<<<|{1}|{2}|{5}");

    public ConsoleLogger(String base) {
        this(base, null, System.out);
    }

    public ConsoleLogger(String base, PrintStream ps) {
        this(base, null, ps);
    }

    public ConsoleLogger(String base, Object instanceId) {
        this(base, instanceId, System.out);
    }

    public ConsoleLogger(String base, Object instanceId, PrintStream ps) {
        super(base, instanceId);
        this.name = base;
        this.configName = base;

        if (instanceId != null) {
            this.name += "[" + instanceId + "]";
            this.configName += "." + instanceId;
        }

        // The dollar replacement runs after the id is appended, so it also rewrites dollars in the
        // id text.
        this.configName = this.configName.replace("$", ".");
        this.outStr = ps;
        // Falls back to DEBUG when nothing is configured for this name.
        this.lvl = LoggerFactoryConfig.getConfigLevel("console", this.configName,
            LogLevel.L5_DEBUG);
    }

    public String getName() {
        return this.name;
    }

    @Override
    public String getConfigName() {
        return this.configName;
    }

    /**
     * Always false, so entry and exit return before printing anything.
     */
    public boolean isTracing() {
        return false;
    }

    @Override
    public boolean isLoggingFor(LogLevel level) {
        if (this.lvl == null) {
            return false;
        }

        return this.lvl.shouldLog(level);
    }

    protected Object[] buildArgs() {
        return buildArgs(null);
    }

    protected Object[] buildArgs(LogLevel level) {
        // Eight slots are allocated, though the formats read no further than slot 6; callers fill
        // slot 5 and, for objects, slot 6 after this returns.
        Object args[] = new Object[8];
        // Date and thread are captured on each call, so each line shows when and on which thread
        // it was logged.
        args[0] = new Date();

        args[1] = Thread.currentThread().getName();
        args[2] = this.name;
        args[3] = null;
        // Entry and exit pass no level, which leaves this slot null.
        args[4] = level == null ? null : level.toString();

        return args;
    }

    public void entry(String methodName) {
        if (!isTracing()) {
            return;
        }

        Object args[] = buildArgs();
        args[5] = methodName;
        outStr.println(entryFormat.format(args));
    }

    public void exit(String methodName) {
        if (!isTracing()) {
            return;
        }

        Object args[] = buildArgs();
        args[5] = methodName;
        outStr.println(exitFormat.format(args));
    }

    @Override
    public void log(LogLevel level, String msg) {
        if (!isLoggingFor(level)) {
            return;
        }

        Object args[] = buildArgs(level);
        args[5] = msg;
        outStr.println(logFormat.format(args));
    }

    @Override
    public void log(LogLevel level, java.lang.Throwable t, String msg) {
        if (!isLoggingFor(level)) {
            return;
        }

        Object[] args = buildArgs(level);
        args[5] = msg;
        outStr.println(logFormat.format(args));
        // The stack trace goes straight to the same stream after the header line, over as many
        // lines as the trace needs.
        t.printStackTrace(outStr);
    }

    @Override
    public void logFmt(LogLevel level, String format, Object... argArray) {
        if (!isLoggingFor(level)) {
            return;
        }

        Object[] args = buildArgs(level);
        // format comes from LoggerBase and fills the pattern from argArray before the text goes
        // into the message slot.
        args[5] = format(format, argArray);
        outStr.println(logFormat.format(args));
    }

    @Override
    public void logFmt(LogLevel level, java.lang.Throwable t, String format,
        Object... argArray) {
        if (!isLoggingFor(level)) {
            return;
        }

        Object[] args = buildArgs(level);

        // log the message
        args[5] = format(format, argArray);
        outStr.println(logFormat.format(args));

        // log the exception
        args[5] = t;
        outStr.println(logExcFormat.format(args));
    }

    @Override
    public void logExc(LogLevel level, java.lang.Throwable t) {
        if (!isLoggingFor(level)) {
            return;
        }

        Object[] args = buildArgs(level);
        args[5] = t;
        outStr.println(logExcFormat.format(args));
    }

    @Override
    protected void logObjNoCheck(LogLevel level, String objName, Object obj) {
        // Checks the level itself before building anything.
        if (!isLoggingFor(level)) {
            return;
        }

        Object args[] = buildArgs(level);
        args[5] = objName;
        args[6] = obj;
        outStr.println(logObjFormat.format(args));
    }

}
