/*
 * Truncates BigDecimal values to a number of decimal places, and prints a console comparison of
 * scaled doubles against the exact BigDecimal value each double holds.
 */
package com.calneno.sapphire.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MathUtils {
	/**
	 * Cuts toward zero to at most places decimals and never rounds up: 1.5285 with places 2 gives
	 * 1.52, and .001 gives 0.00.
	 */
	public static BigDecimal truncateToPlaces(BigDecimal a, int places) {
		if (a == null) {
			return null;
		}
		
		// A value already within places decimals comes back as it is, with its scale, so 178 stays
		// 178 rather than 178.00.
		if (a.scale() <= places) {
			return a;
		}
		
		// DOWN drops the extra digits toward zero for either sign: .155 gives 0.15 and -1.5285
		// gives -1.52.
		return a.setScale(places, RoundingMode.DOWN);
	}
	
	/**
	 * Null or empty text gives null; any other text must be a valid BigDecimal, or the constructor
	 * throws NumberFormatException.
	 */
	public static BigDecimal truncateToPlaces(String s, int places) {
		if (s == null) {
			return null;
		}
		if (s.length() == 0) {
			return null;
		}
		return truncateToPlaces(new BigDecimal(s), places);
	}
	
	/**
	 * Prints a times 10, 100, 1000 and 10000, both as doubles and as new BigDecimal(double), which
	 * shows the exact binary value each double holds rather than its shortest decimal form.
	 */
	public static void printMath(double a) {
		double a10 = a * 10.0;
		double a100 = a * 100.0;
		double a1000 = a * 1000.0;
		double a10000= a * 10000.0;
	
		System.out.println(a);
		System.out.println(Double.toString(a) + " * 10.0    = " + Double.toString(a10));
		System.out.println(Double.toString(a) + " * 100.0   = " + Double.toString(a100));
		System.out.println(Double.toString(a) + " * 1000.0  = " + Double.toString(a1000));
		System.out.println(Double.toString(a) + " * 10000.0 = " + Double.toString(a10000));
		System.out.println("BD(" + Double.toString(a) + ")           = " + new BigDecimal(a).toString());
		System.out.println("BD(" + Double.toString(a) + ") * 10.0    = " + new BigDecimal(a10).toString());
		System.out.println("BD(" + Double.toString(a) + ") * 100.0   = " + new BigDecimal(a100).toString()); 
		System.out.println("BD(" + Double.toString(a) + ") * 1000.0  = " + new BigDecimal(a1000).toString());
		System.out.println("BD(" + Double.toString(a) + ") * 10000.0 = " + new BigDecimal(a10000).toString());
	}
	
	/**
	 * The truncation lines print 178, null, 0, 0.1, 0.11, 0.15, 0.19 and 1.52 in turn.
	 */
	public static void main(String[] args) {
		printMath(78.24);
		printMath(9.45);
		System.out.println(truncateToPlaces("178", 2));
		System.out.println(truncateToPlaces("", 2));
		System.out.println(truncateToPlaces("0", 2));
		System.out.println(truncateToPlaces(".1", 2));
		System.out.println(truncateToPlaces(".111", 2));
		System.out.println(truncateToPlaces(".155", 2));
		System.out.println(truncateToPlaces(".199", 2));
		System.out.println(truncateToPlaces("1.5285", 2));
	}
}
