/*
 * Case-insensitive map backed by a new LinkedHashMap, so iteration follows the order in which
 * converted keys were first inserted; without the upper flag keys fold to lower case.
 */
package com.calneno.collections.map;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class CaseInsensitiveLinkedHashMap<V> extends AbstractCaseInsensitiveMapDecorator<V> implements Map<String, V>, Cloneable, Serializable {

	static final long serialVersionUID = new String("$Id$").hashCode();

	public CaseInsensitiveLinkedHashMap() {
		super(new LinkedHashMap<String, V>());
	}

	public CaseInsensitiveLinkedHashMap(Map<String, V> m) {
		super(new LinkedHashMap<String, V>(m));
	}

	public CaseInsensitiveLinkedHashMap(boolean upper) {
		super(new LinkedHashMap<String, V>(), upper);
	}

	public CaseInsensitiveLinkedHashMap(Map<String, V> m, boolean upper) {
		super(new LinkedHashMap<String, V>(m), upper);
	}
}
