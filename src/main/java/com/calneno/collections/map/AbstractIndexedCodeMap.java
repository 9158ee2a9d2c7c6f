/*
 * Keeps values both in an ordered list and in a case-insensitive map keyed by each value's code,
 * so a value can be reached by position or by code. Subclasses supply getIndex and getCode; add
 * uses the index to place a value in the list and the code to key it in the map. Size, emptiness,
 * containsValue, iteration and toString follow the list, while lookups by code, equality, hashing
 * and the key, entry and value views follow the map.
 */
package com.calneno.collections.map;

import java.io.Serializable;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class AbstractIndexedCodeMap<T> extends AbstractMap<String, T> implements Map<String, T>, Iterable<T>, Serializable {
	private static final long serialVersionUID = 6608564364064539357L;

	private List<T> orderList;
	private Map<String, T> keyMap;
	
	private boolean upper = true;
	
	public AbstractIndexedCodeMap(boolean upper) {
		// upper must be set before wrappedMap runs because wrappedMap reads the field; otherwise
		// the map would take the field's initial value of true.
		this.upper = upper;
		orderList = wrappedList(null);
		keyMap = wrappedMap(null);
	}

	
	public AbstractIndexedCodeMap(AbstractIndexedCodeMap<T> c, boolean upper) {
		this.upper = upper;
		// Copies c's list and map into new containers, so later adds on either map do not show in
		// the other.
		orderList = wrappedList(c.orderList);
		keyMap = wrappedMap(c.keyMap);
	}

	public AbstractIndexedCodeMap() {
		this(true);
	}

	public AbstractIndexedCodeMap(AbstractIndexedCodeMap<T> c) {
		this(c, true);
	}
	
	/**
	 * Override to implement a list decorator that wraps the class type
	 */
	protected List<T> wrappedList(List<? extends T> c) {
		return (c == null ? new ArrayList<T>() : new ArrayList<T>(c));
	}

	protected Map<String, T> wrappedMap(Map<String, T> c) {
		return (c == null ? new CaseInsensitiveHashMap<T>(upper) : new CaseInsensitiveHashMap<T>(c, upper)); 
	}

	protected abstract Integer getIndex(T value);
	protected abstract String getCode(T value);
	
	public void clear() {
		keyMap.clear();
		orderList.clear();
	}

	public boolean containsKey(Object key) {
		return keyMap.containsKey(key);
	}

	public boolean containsCode(String key) {
		return keyMap.containsKey(key);
	}

	public boolean containsValue(Object value) {
		return orderList.contains(value);
	}

	public Set<Entry<String, T>> entrySet() {
		return Collections.unmodifiableSet(keyMap.entrySet());
	}

	public boolean equals(Object o) {
		return keyMap.equals(o);
	}

	public T get(Object key) {
		return keyMap.get(key);
	}

	public T get(int idx) {
		return orderList.get(idx);
	}

	public int hashCode() {
		return keyMap.hashCode();
	}

	public boolean isEmpty() {
		return orderList.isEmpty();
	}

	public Set<String> keySet() {
		return Collections.unmodifiableSet(keyMap.keySet());
	}
	
	public T add(T value) {
		// A null index appends. Otherwise the value is inserted at that position and later ones
		// shift up, so the index must lie from 0 to the current size: index 2 on an empty map
		// throws IndexOutOfBoundsException. The result is the value previously stored under the
		// same code, or null.
		Integer idx = getIndex(value);
		
		if (idx == null) {
			orderList.add(value);
		} else {
			orderList.add(idx, value);
		}
		
		return keyMap.put(getCode(value), value);
	}
	
	public void addAll(Collection<? extends T> m) {
		for (T val : m) {
			add(val);
		}
	}

	public int size() {
		return orderList.size();
	}

	/**
	 * Drawn from the map rather than the list, so the order is the hash map's, not the index order
	 * that iterator gives.
	 */
	public Collection<T> values() {
		return Collections.unmodifiableCollection(keyMap.values());
	}

	public void remove() {
		throw new UnsupportedOperationException();
	}
	
	public Iterator<T> iterator() {
		return orderList.iterator();
	}
	
	public String toString() {
		if (orderList.isEmpty()) {
			return "{}";
		}
		
		StringBuilder sb = new StringBuilder(2000);
		sb.append('{');
			
		boolean first = true;
		for (T value : orderList) {
			if (!first) {
				sb.append(", ");
			} else {
				first = false;
			}
				
			String key = getCode(value);
			sb.append(key).append('=').append(value);
		}
		sb.append('}');

		return sb.toString();
	}

}
