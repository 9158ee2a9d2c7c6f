package com.calneno.collections.map;

import java.io.Serializable;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * A Map that hands every call on to the map it decorates. Subclasses override the calls they
 * change and reach the decorated map through getMap().
 */
public abstract class AbstractMapDecorator<K, V> implements Map<K, V>, Serializable {
	private static final long serialVersionUID = 1L;

	/** The decorated map. */
	protected Map<K, V> map;

	/** For subclasses that set the map themselves. */
	protected AbstractMapDecorator() {
	}

	protected AbstractMapDecorator(Map<K, V> map) {
		this.map = map;
	}

	/** The decorated map. */
	public Map<K, V> getMap() {
		return map;
	}

	public int size() {
		return getMap().size();
	}

	public boolean isEmpty() {
		return getMap().isEmpty();
	}

	public boolean containsKey(Object key) {
		return getMap().containsKey(key);
	}

	public boolean containsValue(Object value) {
		return getMap().containsValue(value);
	}

	public V get(Object key) {
		return getMap().get(key);
	}

	public V put(K key, V value) {
		return getMap().put(key, value);
	}

	public V remove(Object key) {
		return getMap().remove(key);
	}

	public void putAll(Map<? extends K, ? extends V> m) {
		getMap().putAll(m);
	}

	public void clear() {
		getMap().clear();
	}

	public Set<K> keySet() {
		return getMap().keySet();
	}

	public Collection<V> values() {
		return getMap().values();
	}

	public Set<Map.Entry<K, V>> entrySet() {
		return getMap().entrySet();
	}

	@Override
	public boolean equals(Object o) {
		return (o == this) || getMap().equals(o);
	}

	@Override
	public int hashCode() {
		return getMap().hashCode();
	}

	@Override
	public String toString() {
		return getMap().toString();
	}
}
