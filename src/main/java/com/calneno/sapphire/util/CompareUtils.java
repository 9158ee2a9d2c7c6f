package com.calneno.sapphire.util;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Small comparison helpers for sorted collections and Comparable implementations.
 */
public class CompareUtils {
	/**
	 * Returns a Comparator that orders by the objects' own compareTo.
	 * @param <T> type being compared
	 * @return comparator in natural order
	 */
	public static <T extends Comparable<? super T>> Comparator<T> naturalComparator() {
		return new NaturalComparator<T>();
	}

	/** Serializable, so the sorted collections that hold it stay serializable. */
	private static class NaturalComparator<T extends Comparable<? super T>> implements Comparator<T>, Serializable {
		private static final long serialVersionUID = 1L;

		public int compare(T a, T b) {
			return a.compareTo(b);
		}
	}

	/**
	 * Compares by a first key and, when the first keys are equal, by a second key.
	 * @param a1 first key of the left object
	 * @param b1 first key of the right object
	 * @param a2 second key of the left object
	 * @param b2 second key of the right object
	 * @return negative, zero or positive as the left object orders before, with or after the right
	 */
	public static int compare(Long a1, Long b1, int a2, int b2) {
		int ret = a1.compareTo(b1);
		return (ret != 0 ? ret : Integer.compare(a2, b2));
	}
}
