package com.calneno.collections.map;

import java.util.Comparator;
import java.util.SortedMap;

/**
 * Stored keys are already converted, so the sort order is that of the converted form. In
 * lower-case mode "B" and "a" sort as "a", "b".
 */
public abstract class AbstractCaseInsensitiveSortedMapDecorator<V> extends AbstractCaseInsensitiveMapDecorator<V> implements SortedMap<String, V> {
	static final long serialVersionUID = "$Id$".hashCode();
	
	/**
	 * Creates a case insensitive map, with case fixed to lower case (the default)
	 */
	public AbstractCaseInsensitiveSortedMapDecorator() {
		super();
	}

	public AbstractCaseInsensitiveSortedMapDecorator(SortedMap<String, V> m) {
		super(m);
	}

	/**
	 * Creates a case insensitive map
	 * @param upper	if true, then case will be fixed to upper case; otherwise, lower
	 */
	public AbstractCaseInsensitiveSortedMapDecorator(boolean upper) {
		super(upper);
	}

	public AbstractCaseInsensitiveSortedMapDecorator(SortedMap<String, V> m, boolean upper) {
		super(m, upper);
	}
	
	protected SortedMap<String, V> getSortedMap() {
		return (SortedMap<String, V>)map;
	}

	public Comparator<? super String> comparator() {
		return getSortedMap().comparator();
	}

	/**
	 * Returns the stored key in its converted case, not the case it was put with.
	 */
	public String firstKey() {
		return getSortedMap().firstKey();
	}

	/**
	 * Bounds are converted to match stored keys. The returned view belongs to the backing map, so
	 * keys put through it are not converted.
	 */
	public SortedMap<String, V> headMap(String toKey) {
		return getSortedMap().headMap(convertKey(toKey));
	}

	public String lastKey() {
		return getSortedMap().lastKey();
	}

	public SortedMap<String, V> subMap(String fromKey, String toKey) {
		return getSortedMap().subMap(convertKey(fromKey), convertKey(toKey));
	}

	public SortedMap<String, V> tailMap(String fromKey) {
		return getSortedMap().tailMap(convertKey(fromKey));
	}

}
