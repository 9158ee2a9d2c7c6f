package com.calneno.collections;

import com.calneno.sapphire.util.CompareUtils;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.RandomAccess;

/**
 * A List that keeps its items sorted: add puts each item at its place, found by a binary search of
 * the backing list. Items already in a decorated list are not re-sorted. Duplicates are kept unless
 * a subclass says otherwise in {@link #allowDuplicates()}.
 *
 * @param <E> type of the items
 */
public class SortedList<E> extends AbstractList<E> implements RandomAccess, Serializable {
	private static final long serialVersionUID = 1L;

	/** The backing list, kept in order. */
	protected final List<E> l;
	/** Null means the items' natural order. */
	protected final Comparator<? super E> comparator;
	/** When true, totalAdds, prunes and sortTime are counted. */
	protected boolean profiling = false;
	protected long totalAdds = 0L;
	protected long prunes = 0L;
	/** Milliseconds spent searching and inserting. */
	protected long sortTime = 0L;

	/**
	 * Produces a SortedList using the natural order of its items.
	 * @param <T> type of the items, which must be Comparable
	 * @param type fixes T only
	 * @return new empty SortedList
	 */
	public static <T extends Comparable<? super T>> SortedList<T> make(Class<T> type) {
		return new SortedList<T>(new ArrayList<T>(), CompareUtils.<T>naturalComparator());
	}

	/**
	 * The given list becomes the backing storage rather than being copied.
	 * @param list backing list, empty or already sorted
	 * @param c order of the items, null for their natural order
	 */
	protected SortedList(List<E> list, Comparator<? super E> c) {
		this.l = list;
		this.comparator = c;
	}

	/**
	 * @return true if an item equal to one already held is added again
	 */
	protected boolean allowDuplicates() {
		return true;
	}

	@SuppressWarnings("unchecked")
	protected int compare(E a, E b) {
		return (comparator == null ? ((Comparable<? super E>)a).compareTo(b) : comparator.compare(a, b));
	}

	/**
	 * Binary search of the backing list.
	 * @return the index of an equal item, or -(insertion point)-1 when there is none
	 */
	protected int search(E e) {
		return Collections.binarySearch(l, e, new Comparator<E>() {
			@Override
			public int compare(E a, E b) {
				return SortedList.this.compare(a, b);
			}
		});
	}

	/**
	 * Inserts e at its sorted place.
	 * @return the index e was put at, or a negative number when it was not added
	 */
	public int addReturnIndex(E e) {
		if (profiling) totalAdds++;
		if (profiling) sortTime -= System.currentTimeMillis();
		try {
			int idx = search(e);
			if (idx < 0) {
				idx = -idx - 1;
			} else if (!allowDuplicates()) {
				return -idx - 1;
			}
			l.add(idx, e);
			return idx;
		} finally {
			if (profiling) sortTime += System.currentTimeMillis();
		}
	}

	@Override
	public boolean add(E e) {
		return addReturnIndex(e) >= 0;
	}

	@Override
	public E get(int index) {
		return l.get(index);
	}

	@Override
	public E remove(int index) {
		return l.remove(index);
	}

	@Override
	public void clear() {
		l.clear();
	}

	@Override
	public int size() {
		return l.size();
	}
}
