/*
 * Maps between the program's LogLevel and SimpleLog's DebugLevel on a scale of one to seven, from
 * fatal to ludicrous. convertTo goes through the LogLevel's number and fromInt, which clamps
 * out-of-range numbers to the nearer end. convertFrom goes the other way by switching on the
 * DebugLevel's hash code. fromName looks a lower-cased name up in a fixed table.
 */
package com.calneno.logging.simplelog;

import com.calneno.logging.LogLevel;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.grlea.log.DebugLevel;

public final class SimpleLogLevel {
  /**
   * Each DebugLevel constant is paired with the int that fromInt and convertFrom use for it.
   */
  public static final DebugLevel L1_FATAL = DebugLevel.L1_FATAL;
  public static final int INT_L1_FATAL = 1;
  public static final DebugLevel L2_ERROR = DebugLevel.L2_ERROR;
  public static final int INT_L2_ERROR = 2;
  public static final DebugLevel L3_WARN = DebugLevel.L3_WARN;
  public static final int INT_L3_WARN = 3;
  public static final DebugLevel L4_INFO = DebugLevel.L4_INFO;
  public static final int INT_L4_INFO = 4;
  public static final DebugLevel L5_DEBUG = DebugLevel.L5_DEBUG;
  public static final int INT_L5_DEBUG = 5;
  public static final DebugLevel L6_VERBOSE = DebugLevel.L6_VERBOSE;
  public static final int INT_L6_VERBOSE = 6;
  public static final DebugLevel L7_LUDICROUS = DebugLevel.L7_LUDICROUS;
  public static final int INT_L7_LUDICROUS = 7;
  /**
   * Keys are lower case only; fromName lower-cases its argument before the lookup.
   */
  private static final Map<String, DebugLevel> levelsByName;

  static {
    // With capacity 10 and load factor 0.8, the seven entries stay under the resize threshold of
    // 8.
    HashMap<String, DebugLevel> levels = new HashMap<String, DebugLevel>(10, .8f);
    levels.put("fatal", L1_FATAL);
    levels.put("error", L2_ERROR);
    levels.put("warn", L3_WARN);
    levels.put("info", L4_INFO);
    levels.put("debug", L5_DEBUG);
    levels.put("verbose", L6_VERBOSE);
    levels.put("ludicrous", L7_LUDICROUS);

    // Make sure any further changes to the map trigger an exception.
    levelsByName = Collections.unmodifiableMap(levels);
  }

  public static DebugLevel convertTo(LogLevel level) {
    // An out-of-range number is clamped by fromInt, so a LogLevel whose toInt is 0 maps to
    // L1_FATAL.
    return fromInt(level.toInt());
  }

  public static LogLevel convertFrom(DebugLevel level) {
    // Matching depends on each DebugLevel's hash code equalling its number 1 to 7; any other value
    // falls through to L7_LUDICROUS.
    switch (level.hashCode()) {
      case INT_L1_FATAL:
        return LogLevel.L1_FATAL;
      case INT_L2_ERROR:
        return LogLevel.L2_ERROR;
      case INT_L3_WARN:
        return LogLevel.L3_WARN;
      case INT_L4_INFO:
        return LogLevel.L4_INFO;
      case INT_L5_DEBUG:
        return LogLevel.L5_DEBUG;
      case INT_L6_VERBOSE:
        return LogLevel.L6_VERBOSE;
      case INT_L7_LUDICROUS:
      default:
        return LogLevel.L7_LUDICROUS;
    }
  }

  static DebugLevel fromInt(int level) {
    switch (level) {
      case INT_L1_FATAL:
        return L1_FATAL;
      case INT_L2_ERROR:
        return L2_ERROR;
      case INT_L3_WARN:
        return L3_WARN;
      case INT_L4_INFO:
        return L4_INFO;
      case INT_L5_DEBUG:
        return L5_DEBUG;
      case INT_L6_VERBOSE:
        return L6_VERBOSE;
      case INT_L7_LUDICROUS:
        return L7_LUDICROUS;
      default:
        // Clamps to the nearer end: 0 or a negative number gives L1_FATAL, and 8 or more gives
        // L7_LUDICROUS.
        if (level < INT_L1_FATAL) {
          return L1_FATAL;
        } else {
          return L7_LUDICROUS;
        }
    }
  }

  /**
   * Get a log level object from its name.
   */
  static DebugLevel fromName(String name)
      throws IllegalArgumentException {
    DebugLevel level;
    if (name == null) {
      // A null name is rejected up front, before toLowerCase could be called on it.
      throw new IllegalArgumentException("name cannot be null.");
    }
    // Case-insensitive, so "WARN" and "Warn" both give L3_WARN; an unknown name throws.
    level = levelsByName.get(name.toLowerCase());
    if (level == null) {
      throw new IllegalArgumentException(
          "Unrecognised LogLevel name: '" + name + "'");
    }
    return level;
  }
}
