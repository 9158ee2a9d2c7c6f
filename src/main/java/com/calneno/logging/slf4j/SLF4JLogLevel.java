/*
 * Translates the program's LogLevel numbers, one to seven, onto SLF4J's integer scale of 40, 30,
 * 20, 10 and 0, and back again. It also looks up those integers by lower-cased level name. Fatal
 * shares 40 with error, and verbose and ludicrous share 0, so converting a level and then
 * converting it back can land on a different level.
 */
package com.calneno.logging.slf4j;

import com.calneno.logging.LogLevel;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class SLF4JLogLevel {

  /**
   * Fatal and error share 40, as do verbose and ludicrous at 0, so these pairs can't be told apart
   * after conversion.
   */
  public static final int L1_FATAL_INT = 40;
  public static final int L2_ERROR_INT = 40;
  public static final int L3_WARN_INT = 30;
  public static final int L4_INFO_INT = 20;
  public static final int L5_DEBUG_INT = 10;
  public static final int L6_VERBOSE_INT = 0;
  public static final int L7_LUDICROUS_INT = 0;
  // Map is not strictly necessary, but helps finding objects from a String.
  private static final Map<String, Integer> levelsByName;

  static {
    HashMap<String, Integer> levels = new HashMap<String, Integer>(10, .8f);
    levels.put("fatal", L1_FATAL_INT);
    levels.put("error", L2_ERROR_INT);
    levels.put("warn", L3_WARN_INT);
    levels.put("info", L4_INFO_INT);
    levels.put("debug", L5_DEBUG_INT);
    levels.put("verbose", L6_VERBOSE_INT);
    levels.put("ludicrous", L7_LUDICROUS_INT);

    // Make sure any further changes to the map trigger an exception.
    levelsByName = Collections.unmodifiableMap(levels);
  }

  public static int convertTo(LogLevel level) {
    return fromInt(level.toInt());
  }

  /**
   * A shared value maps back to one level only: 40 gives L2_ERROR, never fatal, and 0 gives
   * L6_VERBOSE; any value not listed gives L7_LUDICROUS.
   */
  public static LogLevel convertFrom(int level) {
    switch (level) {
      case L1_FATAL_INT:
        return LogLevel.L2_ERROR;
      case L3_WARN_INT:
        return LogLevel.L3_WARN;
      case L4_INFO_INT:
        return LogLevel.L4_INFO;
      case L5_DEBUG_INT:
        return LogLevel.L5_DEBUG;
      case L6_VERBOSE_INT:
        return LogLevel.L6_VERBOSE;
      default:
        return LogLevel.L7_LUDICROUS;
    }
  }

  /**
   * Turn a LogLevel int value into an SLF4J level value.
   *
   */
  static int fromInt(int level) {
    switch (level) {
      case 1:
        return L1_FATAL_INT;
      case 2:
        return L2_ERROR_INT;
      case 3:
        return L3_WARN_INT;
      case 4:
        return L4_INFO_INT;
      case 5:
        return L5_DEBUG_INT;
      case 6:
        return L6_VERBOSE_INT;
      case 7:
        return L7_LUDICROUS_INT;
      default:
        // Below 1 clamps to error's 40, and above 7 clamps to 0; for example, 0 gives 40 and 9
        // gives 0.
        if (level < 1) {
          return L2_ERROR_INT;
        } else {
          return L7_LUDICROUS_INT;
        }
    }
  }

  /**
   * Get a log level object from its name.
   */
  static Integer fromName(String name)
      throws IllegalArgumentException {
    Integer level;
    if (name == null) {
      throw new IllegalArgumentException("name cannot be null.");
    }
    // Case-insensitive lookup; an unknown name throws rather than returning null.
    level = levelsByName.get(name.toLowerCase());
    if (level == null) {
      throw new IllegalArgumentException(
          "Unrecognised LogLevel name: '" + name + "'");
    }
    return level;
  }
}
