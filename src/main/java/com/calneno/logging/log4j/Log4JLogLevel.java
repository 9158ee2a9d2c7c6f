/*
 * Translates between the framework's seven-step LogLevel and log4j Level objects, in both
 * directions and from lowercase names. Going out, convertTo works through the level's integer rank
 * and fromInt, which clamps anything outside one to seven. Coming back, convertFrom matches the
 * log4j integer against the constants here. The name table is built once in a static block and
 * wrapped read-only.
 */
package com.calneno.logging.log4j;

import com.calneno.logging.LogLevel;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Level;

public final class Log4JLogLevel {
    public static final Level L1_FATAL = Level.FATAL;
    public static final int L1_FATAL_INT = Level.FATAL_INT;

    public static final Level L2_ERROR = Level.ERROR;
    public static final int L2_ERROR_INT = Level.ERROR_INT;

    public static final Level L3_WARN = Level.WARN;
    public static final int L3_WARN_INT = Level.WARN_INT;

    public static final Level L4_INFO = Level.INFO;
    public static final int L4_INFO_INT = Level.INFO_INT;

    public static final Level L5_DEBUG = Level.DEBUG;
    public static final int L5_DEBUG_INT = Level.DEBUG_INT;

    public static final Level L6_VERBOSE = Log4JCustomLevel.VERBOSE;
    /**
     * convertFrom compares against these literals rather than asking the custom levels, so they
     * must stay equal to the custom levels' own ranks.
     */
    public static final int L6_VERBOSE_INT = 5000;

    public static final Level L7_LUDICROUS = Log4JCustomLevel.LUDICROUS;
    public static final int L7_LUDICROUS_INT = 4000;
    
    /**
     * Returned by convertTo when it is given null.
     */
    final static Level FAKE_TRACE = Level.OFF;

    /**
     * Keys are lowercase, and fromName lowercases its argument before looking it up, so "Debug"
     * and "DEBUG" both find L5_DEBUG.
     */
    private static final Map<String, Level> levelsByName;
    static {
        // Seven entries stay under this capacity and load factor, so filling the map causes no
        // resize.
        HashMap<String, Level> m = new HashMap<String, Level>(10, 0.8F);
        m.put("fatal", Log4JLogLevel.L1_FATAL);
        m.put("error", Log4JLogLevel.L2_ERROR);
        m.put("warn", Log4JLogLevel.L3_WARN);
        m.put("info", Log4JLogLevel.L4_INFO);
        m.put("debug", Log4JLogLevel.L5_DEBUG);
        m.put("verbose", Log4JLogLevel.L6_VERBOSE);
        m.put("ludicrous", Log4JLogLevel.L7_LUDICROUS);

        levelsByName = Collections.unmodifiableMap(m);
    }

    /**
     * A null level (configured as off or none) gives OFF. Out-of-range ints are clamped by fromInt.
     */
    public static Level convertTo(LogLevel level) {
        if (level == null) {
            return FAKE_TRACE;
        }
        int intRep = level.toInt();
        // For example, a level ranked 0 maps to FATAL and one ranked 9 maps to LUDICROUS.
        return fromInt(intRep);
    }

    public static LogLevel convertFrom(Level level) {
        // Any rank not listed here, such as log4j's own OFF or ALL, also comes back as LUDICROUS.
        switch (level.toInt()) {
            case L1_FATAL_INT:
                return LogLevel.L1_FATAL;
            case L2_ERROR_INT:
                return LogLevel.L2_ERROR;
            case L3_WARN_INT:
                return LogLevel.L3_WARN;
            case L4_INFO_INT:
                return LogLevel.L4_INFO;
            case L5_DEBUG_INT:
                return LogLevel.L5_DEBUG;
            case L6_VERBOSE_INT:
                return LogLevel.L6_VERBOSE;
            case L7_LUDICROUS_INT:
                return LogLevel.L7_LUDICROUS;
            default:
                return LogLevel.L7_LUDICROUS;
        }
    }

    static Level fromInt(int level) {
        switch (level) {
            case 1:
                return L1_FATAL;
            case 2:
                return L2_ERROR;
            case 3:
                return L3_WARN;
            case 4:
                return L4_INFO;
            case 5:
                return L5_DEBUG;
            case 6:
                return L6_VERBOSE;
            case 7:
                return L7_LUDICROUS;
            default:
                // Ranks at or below zero clamp to the most severe level, and ranks above seven
                // clamp to the least severe.
                if (level < 1) {
                    return L1_FATAL;
                }
                return L7_LUDICROUS;
        }
    }

    /**
     * A null name and an unknown name both raise IllegalArgumentException rather than returning a
     * default.
     */
    static Level fromName(String name) throws IllegalArgumentException {
        if (name == null) {
            throw new IllegalArgumentException("name cannot be null.");
        }

        Level lvl = levelsByName.get(name.toLowerCase());
        if (lvl == null) {
            throw new IllegalArgumentException("Unrecognised LogLevel name: '" + name +
                "'");
        }

        return lvl;
    }
}
