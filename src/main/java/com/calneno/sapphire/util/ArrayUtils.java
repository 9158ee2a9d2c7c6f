package com.calneno.sapphire.util;

/**
 * Array helpers: those of commons-lang's ArrayUtils (e.g. {@code contains(long[], long)}, which
 * is false for a null array).
 */
public class ArrayUtils extends org.apache.commons.lang.ArrayUtils {
}
