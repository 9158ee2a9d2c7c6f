/*
 * Describes one level of a PropertyTree: the token and key settings passed to property
 * decomposition, plus child definitions keyed by their token. A TreeMap holds the children, so
 * they are built and listed in token order.
 */
package com.calneno.collections.properties;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class PropertyTreeDefinition {
	private final String tokenBeginsWith;
	private final String defaultKey;
	private final String keyVal;
	private final boolean useStar;
	private final Map<String, PropertyTreeDefinition> childHandlers = new TreeMap<String, PropertyTreeDefinition>();

	/**
	 * keyVal comes second and defaultKey third here, while PropertyTree passes them to
	 * decomposition as defaultKey then keyVal.
	 */
	public PropertyTreeDefinition(String tokenBeginsWith,String keyVal, String defaultKey, boolean useStar) {
		this.tokenBeginsWith = tokenBeginsWith;
		this.defaultKey = defaultKey;
		this.keyVal=keyVal;
		this.useStar=useStar;
	}

	public PropertyTreeDefinition(String tokenBeginsWith, String keyVal, String defaultKey) {
		// The three-argument form sets useStar to true.
		this(tokenBeginsWith, keyVal, defaultKey, true);
	}

	/**
	 * A second child with the same token replaces the first.
	 */
	public void addChildHandler(PropertyTreeDefinition h) {
		childHandlers.put(h.getTokenBeginsWith(), h);
	}

	public String getTokenBeginsWith() {
		return tokenBeginsWith;
	}

	public String getDefaultKey() {
		return defaultKey;
	}

	public String getKeyVal() {
		return keyVal;
	}

	public boolean isUseStar() {
		return useStar;
	}

	/**
	 * Both child accessors return live views of the TreeMap, so later addChildHandler calls show
	 * up in them.
	 */
	public Set<String> getChildHandlerKeys() {
		return childHandlers.keySet();
	}

	public Collection<PropertyTreeDefinition> getChildHandlers() {
		return childHandlers.values();
	}

	public boolean hasChildHandlerFor(String beginsWith) {
		return childHandlers.containsKey(beginsWith);
	}

	public PropertyTreeDefinition getChildHandlerFor(String beginsWith) {
		return childHandlers.get(beginsWith);
	}
}
