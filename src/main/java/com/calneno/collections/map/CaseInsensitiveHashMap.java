/*
 * Concrete case-insensitive map backed by a new HashMap; its constructors mirror HashMap's, each
 * with an optional upper flag, and leaving the flag out folds keys to lower case.
 */
package com.calneno.collections.map;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class CaseInsensitiveHashMap<V> extends AbstractCaseInsensitiveMapDecorator<V> implements Map<String, V>, Cloneable, Serializable {

	/**
	 * The serial ID is computed from the hash of this string when the class loads, so editing the
	 * string changes the ID and streams written under the old one no longer deserialize.
	 */
	static final long serialVersionUID = new String("$Id$").hashCode();

	public CaseInsensitiveHashMap() {
		super(new HashMap<String, V>());
	}

	public CaseInsensitiveHashMap(Map<String, V> m) {
		super(new HashMap<String, V>(m));
	}

	public CaseInsensitiveHashMap(int initialCapacity, float loadFactor) {
		super(new HashMap<String, V>(initialCapacity, loadFactor));
	}

	public CaseInsensitiveHashMap(int initialCapacity) {
		super(new HashMap<String, V>(initialCapacity));
	}

	public CaseInsensitiveHashMap(boolean upper) {
		super(new HashMap<String, V>(), upper);
	}

	public CaseInsensitiveHashMap(Map<String, V> m, boolean upper) {
		super(new HashMap<String, V>(m), upper);
	}

	public CaseInsensitiveHashMap(int initialCapacity, float loadFactor, boolean upper) {
		super(new HashMap<String, V>(initialCapacity, loadFactor), upper);
	}

	public CaseInsensitiveHashMap(int initialCapacity, boolean upper) {
		super(new HashMap<String, V>(initialCapacity), upper);
	}

}
