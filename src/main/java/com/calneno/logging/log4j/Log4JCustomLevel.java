package com.calneno.logging.log4j;

import org.apache.log4j.Level;

/**
 * The two levels below log4j's DEBUG that this library adds: VERBOSE and LUDICROUS.
 * Their ints are the ones Log4JLogLevel maps levels 6 and 7 to.
 */
public class Log4JCustomLevel extends Level {
    private static final long serialVersionUID = 1L;

    public static final Level VERBOSE = new Log4JCustomLevel(Log4JLogLevel.L6_VERBOSE_INT, "VERBOSE");
    public static final Level LUDICROUS = new Log4JCustomLevel(Log4JLogLevel.L7_LUDICROUS_INT, "LUDICROUS");

    protected Log4JCustomLevel(int level, String levelStr) {
        super(level, levelStr, 7);
    }
}
