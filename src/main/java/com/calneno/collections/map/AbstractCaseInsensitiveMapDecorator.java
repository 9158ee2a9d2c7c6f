package com.calneno.collections.map;

import java.util.Iterator;
import java.util.Map;

/**
 * Keys are stored only in converted case, and every key-taking method converts first, so "Abc",
 * "ABC" and "abc" all address one entry.
 */
public abstract class AbstractCaseInsensitiveMapDecorator<V> extends AbstractMapDecorator<String, V> {
	static final long serialVersionUID = "$Id$".hashCode();
	
	protected boolean upper = false; 
	
	/**
	 * Creates a case insensitive map, with case fixed to lower case (the default)
	 */
	public AbstractCaseInsensitiveMapDecorator() {
		this(false);
	}

	public AbstractCaseInsensitiveMapDecorator(Map<String, V> m) {
		this(m, false);
	}

	/**
	 * Creates a case insensitive map
	 * @param upper	if true, then case will be fixed to upper case; otherwise, lower
	 */
	public AbstractCaseInsensitiveMapDecorator(boolean upper) {
		this.upper = upper;
	}

	public AbstractCaseInsensitiveMapDecorator(Map<String, V> m, boolean upper) {
		super(m);
		this.upper = upper;
	}
	
	/**
	 * Case mapping uses the default locale. A null key stays null and reaches the backing map
	 * unchanged.
	 */
	public String convertKey(String key) {
		if (key == null) return null;
		
		return (upper ? key.toString().toUpperCase() : key.toString().toLowerCase());
	}

	/**
	 * Non-String keys match by their toString, so Integer 5 finds the entry stored as "5".
	 */
	public String convertKey(Object key) {
		if (key == null) return null;
		
		return (upper ? key.toString().toUpperCase() : key.toString().toLowerCase());
	}
	
	public boolean containsKey(Object key) {
		return getMap().containsKey(convertKey(key));
	}

	public V get(Object key) {
		return getMap().get(convertKey(key));
	}

	public V put(String key, V value) {
		return getMap().put(convertKey(key), value);
	}

	public V remove(Object key) {
		return getMap().remove(convertKey(key));
	}
	
	/**
	 * Goes through put so each key is converted. Source keys that differ only in case collapse
	 * into one entry, and the last one iterated wins.
	 */
	public void putAll(Map<? extends String, ? extends V> m) {
		for (Iterator<? extends String> it = m.keySet().iterator(); it.hasNext(); ) {
			String key = it.next();
			V value = m.get(key);
			
			put(key, value);
		}
	}
}
