package com.calneno.collections.map;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * A hash map that holds its values through soft references, so the garbage collector may drop a
 * value when memory runs short; its entry then disappears from the map. Not synchronized.
 */
public class SoftHashMap<K, V> extends AbstractMap<K, V> {
	private final Map<K, SoftValue<K, V>> hash = new HashMap<K, SoftValue<K, V>>();
	private final ReferenceQueue<V> queue = new ReferenceQueue<V>();

	/** A soft reference to a value that remembers its key, so a cleared value can be removed. */
	private static class SoftValue<K, V> extends SoftReference<V> {
		private final K key;

		SoftValue(V value, K key, ReferenceQueue<V> queue) {
			super(value, queue);
			this.key = key;
		}
	}

	/** Removes the entries whose values have been collected. */
	@SuppressWarnings("unchecked")
	private void expunge() {
		SoftValue<K, V> sv;
		while ((sv = (SoftValue<K, V>) queue.poll()) != null) {
			if (hash.get(sv.key) == sv) {
				hash.remove(sv.key);
			}
		}
	}

	@Override
	public V get(Object key) {
		final SoftValue<K, V> sv = hash.get(key);
		if (sv == null) {
			return null;
		}
		final V value = sv.get();
		if (value == null) {
			hash.remove(key);
		}
		return value;
	}

	@Override
	public V put(K key, V value) {
		expunge();
		final SoftValue<K, V> old = hash.put(key, new SoftValue<K, V>(value, key, queue));
		return (old == null) ? null : old.get();
	}

	@Override
	public V remove(Object key) {
		expunge();
		final SoftValue<K, V> old = hash.remove(key);
		return (old == null) ? null : old.get();
	}

	@Override
	public void clear() {
		expunge();
		hash.clear();
	}

	/** A snapshot of the entries whose values are still held. */
	@Override
	public Set<Map.Entry<K, V>> entrySet() {
		expunge();
		final Set<Map.Entry<K, V>> entries = new LinkedHashSet<Map.Entry<K, V>>();
		for (Map.Entry<K, SoftValue<K, V>> e : hash.entrySet()) {
			final V value = e.getValue().get();
			if (value != null) {
				entries.add(new SimpleImmutableEntry<K, V>(e.getKey(), value));
			}
		}
		return entries;
	}
}
