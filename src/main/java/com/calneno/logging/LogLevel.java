package com.calneno.logging;

import java.util.Locale;

/**
 * The seven logging levels, numbered 1 (most severe) to 7 (least severe).
 * A logger set to a level logs every message at that level or a more severe one.
 */
public final class LogLevel {
    public static final LogLevel L1_FATAL = new LogLevel(1, "FATAL");
    public static final LogLevel L2_ERROR = new LogLevel(2, "ERROR");
    public static final LogLevel L3_WARN = new LogLevel(3, "WARN");
    public static final LogLevel L4_INFO = new LogLevel(4, "INFO");
    public static final LogLevel L5_DEBUG = new LogLevel(5, "DEBUG");
    public static final LogLevel L6_VERBOSE = new LogLevel(6, "VERBOSE");
    public static final LogLevel L7_LUDICROUS = new LogLevel(7, "LUDICROUS");

    private static final LogLevel[] LEVELS = { L1_FATAL, L2_ERROR, L3_WARN, L4_INFO, L5_DEBUG, L6_VERBOSE, L7_LUDICROUS };

    private final int level;
    private final String name;

    private LogLevel(int level, String name) {
        this.level = level;
        this.name = name;
    }

    /** The level's number, 1 for FATAL to 7 for LUDICROUS. */
    public int toInt() {
        return level;
    }

    /**
     * Finds a level by its name, ignoring case.
     * @throws IllegalArgumentException if the name is null or no level has it.
     */
    public static LogLevel fromName(String name) throws IllegalArgumentException {
        if (name != null) {
            final String upper = name.toUpperCase(Locale.ROOT);
            for (LogLevel l : LEVELS) {
                if (l.name.equals(upper)) {
                    return l;
                }
            }
        }
        throw new IllegalArgumentException("Unrecognised LogLevel name: '" + name + "'");
    }

    /**
     * Should a logger set to this level log a message at the given level?
     * @param msgLevel level of the message.
     * @return true if the message's level is this level or more severe.
     */
    public boolean shouldLog(LogLevel msgLevel) {
        return msgLevel.level <= this.level;
    }

    @Override
    public String toString() {
        return name;
    }
}
