/*
 * Properties whose key enumerations, name sets and stored output come in ascending key order,
 * while lookups and entrySet behave as inherited.
 */
package com.calneno.collections.properties;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class SortedProperties extends EnhancedProperties {
	private static final long serialVersionUID = 3796297078495592388L;

	public SortedProperties() {
		super();
	}

	public SortedProperties(Properties defaults) {
		super(defaults);
	}

	@Override
	@SuppressWarnings("rawtypes")
	public synchronized Enumeration<Object> keys() {
		// Copies the keys into a list and sorts them by natural order, which needs mutually
		// comparable keys, so keys of mixed types throw ClassCastException.
		List list = Collections.list(super.keys());
		Collections.sort(list);
		return Collections.enumeration(list);
	}

	@Override
	@SuppressWarnings("rawtypes")
	public synchronized Enumeration<String> propertyNames() {
		List list = Collections.list(super.propertyNames());
		Collections.sort(list);
		return Collections.enumeration(list);
	}

	@Override
	public synchronized Set<String> stringPropertyNames() {
		// A sorted TreeSet copy, detached from later changes to these properties.
		Set<String> ret = new TreeSet<String>();
		ret.addAll(super.stringPropertyNames());
		return ret;
	}

	/**
	 * Properties.store walks entrySet() since Java 9, so both store methods write through a copy
	 * whose entrySet is sorted; entrySet() of these properties stays as it is.
	 */
	@Override
	public void store(Writer writer, String comments) throws IOException {
		sortedForStore().store(writer, comments);
	}

	@Override
	public void store(OutputStream out, String comments) throws IOException {
		sortedForStore().store(out, comments);
	}

	@SuppressWarnings("serial")
	private Properties sortedForStore() {
		// Snapshot taken when store is called; the returned Properties holds no entries itself and
		// only answers entrySet with the sorted copy.
		final Map<Object, Object> sorted = new TreeMap<Object, Object>(this);
		return new Properties() {
			@Override
			public Set<Map.Entry<Object, Object>> entrySet() {
				return sorted.entrySet();
			}
		};
	}
}
