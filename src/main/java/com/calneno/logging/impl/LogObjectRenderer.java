package com.calneno.logging.impl;

import java.util.Arrays;

/**
 * Renders the values handed to the logObj methods as text. Arrays are rendered element by
 * element; a null array renders as "(null)", as a null value does in the loggers.
 */
public final class LogObjectRenderer {
    private static final String NULL = "(null)";

    private LogObjectRenderer() {
    }

    /** Renders each element, nested arrays included, as "[a, b, c]". */
    public static String toString(Object[] val) {
        return (val == null) ? NULL : Arrays.deepToString(val);
    }

    public static String toString(int val) {
        return String.valueOf(val);
    }

    public static String toString(short val) {
        return String.valueOf(val);
    }

    public static String toString(float val) {
        return String.valueOf(val);
    }

    public static String toString(double val) {
        return String.valueOf(val);
    }

    public static String toString(long val) {
        return String.valueOf(val);
    }

    public static String toString(boolean val) {
        return String.valueOf(val);
    }

    public static String toString(byte val) {
        return String.valueOf(val);
    }

    /** Renders the bytes as numbers, "[1, -2, 3]". */
    public static String toString(byte[] val) {
        return (val == null) ? NULL : Arrays.toString(val);
    }

    public static String toString(char val) {
        return String.valueOf(val);
    }

    /** Renders the characters as the text they spell. */
    public static String toString(char[] val) {
        return (val == null) ? NULL : String.valueOf(val);
    }
}
