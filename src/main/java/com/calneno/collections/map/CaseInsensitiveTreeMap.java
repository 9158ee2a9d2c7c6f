/*
 * Case-insensitive sorted map backed by a new TreeMap, so entries sort by their converted keys in
 * natural String order, and the sorted-view methods convert their bounds the same way. Without the
 * flag, keys fold to lower case.
 */
package com.calneno.collections.map;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

public class CaseInsensitiveTreeMap<V> extends AbstractCaseInsensitiveSortedMapDecorator<V> implements Map<String, V>, Cloneable, Serializable {

	static final long serialVersionUID = new String("$Id$").hashCode();

	public CaseInsensitiveTreeMap() {
		super(new TreeMap<String, V>());
	}

	public CaseInsensitiveTreeMap(Map<String, V> m) {
		super(new TreeMap<String, V>(m));
	}

	public CaseInsensitiveTreeMap(boolean upper) {
		super(new TreeMap<String, V>(), upper);
	}

	public CaseInsensitiveTreeMap(Map<String, V> m, boolean upper) {
		super(new TreeMap<String, V>(m), upper);
	}

}
