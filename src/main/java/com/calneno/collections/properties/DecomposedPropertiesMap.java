package com.calneno.collections.properties;

import com.calneno.collections.map.AbstractMapDecorator;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * A specialized Map for storing distributed {@link java.util.Properties} entries.
 * Composes a single Properties object from multiple Properties entries.
 */
public class DecomposedPropertiesMap extends AbstractMapDecorator<String,SortedProperties> implements Map<String,SortedProperties>, Cloneable, Serializable {
	/** serialVersionUID */
	static final long serialVersionUID = "$Id$".hashCode();
	private String keyName = null;
	/**
	 * Keys containing "*" are kept here rather than in the backing map; see put.
	 */
	private Map<String,SortedProperties> defaultMap = new HashMap<String,SortedProperties>();
	
	/**
	 * Creates a DecomposedPropertiesMap with default parameters ({@link HashMap#HashMap()}).
	 */
	public DecomposedPropertiesMap() {
		super(new HashMap<String,SortedProperties>());
	}
	
	/**
	 * Creates a DecomposedPropertiesMap with user defined parameters ({@link HashMap#HashMap(int, float)}).
	 * @param initialCapacity the initial capacity of the backing map
	 * @param loadFactor the load factor of the backing map
	 */
	public DecomposedPropertiesMap(int initialCapacity, float loadFactor) {
		super(new HashMap<String,SortedProperties>(initialCapacity, loadFactor));
	}


	/**
	 * Creates a DecomposedPropertiesMap with user defined parameters ({@link HashMap#HashMap(int)}).
	 * @param initialCapacity the initial capacity of the backing map
	 */
	public DecomposedPropertiesMap(int initialCapacity) {
		super(new HashMap<String,SortedProperties>(initialCapacity));
	}
	
	/**
	 * @return the key Set for this Map defaults.
	 */
	public Set<String> getDefaultKeySet() {
		return defaultMap.keySet();		
	}
	
	/**
	 * @return the entry Set for this Map defaults.
	 */
	public Set<Map.Entry<String,SortedProperties>> getDefaultEntrySet() {
		return defaultMap.entrySet();
	}
	
	/**
	 * @return {@code String} with the name of the key stored in the composite Properties
	 * @see #setKeyName(String)
	 */
	public String getKeyName() {
		return keyName;
	}
	
	/**
	 * Set the key to be placed in the composite Properties.
	 * stores the map key in the composite Properties with the key specified by {@code keyName}
	 * @param keyName - the name of the the key to be place in the composite Properties with map key as its value.
	 */
	public void setKeyName(String keyName) {
		this.keyName = keyName;
	}
	
	@Override
	public boolean containsKey(Object key) {
		// Checks only the backing map, so a "*" key stored through put reports false here even
		// though get returns it.
		return getMap().containsKey(key);	
	}
	
	@Override
	public SortedProperties get(Object key) {
		
		if (key == null){
			return null;
		}
		
		if(!(key instanceof String)){
			return null;
		}
		String k = (String)key;
		// A "*" key returns the stored object itself, not a merged copy, so changes to it change
		// the map.
		if(defaultMap.containsKey(key)){
			return defaultMap.get(key);	
		}
		// Any other key is merged with the "*" entry as defaults. A new object comes back on every
		// call, and it is never null, even for an absent key.
		return get(k, "*");
	}

	/**
	 * Get the composite Properties by specified key.
	 * @param key the map key
	 * @param defaultPrefixes keys whose entries are merged in as defaults
	 * @return the composite Properties for the key
	 */
	public SortedProperties get(String key, String... defaultPrefixes) {	
		SortedProperties defaults = new SortedProperties();
		SortedProperties p;

		// Later prefixes overwrite earlier ones. A prefix equal to the key is skipped so the key
		// never becomes its own default. For each prefix, defaultMap is searched before the
		// backing map.
		for( String pfx : defaultPrefixes){
			if (pfx == null || pfx.equals(key)) continue;
			
			if((p = defaultMap.get(pfx)) != null){
				defaults.putAll(p);
			}else if((p = getMap().get(pfx)) != null){
				defaults.putAll(p);
			}
		}
		
		// Merged prefixes become the defaults layer. The key's own entries are then copied into
		// the result itself.
		SortedProperties ret = new SortedProperties(defaults);
		if ((p = getMap().get(key)) != null){
			ret.putAll(p);
		}
		// store key in the properties
		if(keyName != null && keyName.length()>0){
			// Overrides any same-named entry. For example, with keyName "site", get("east") holds
			// site=east.
			ret.setProperty(keyName, key);
		}

		return ret;	
	}

	@Override
	public SortedProperties put(String key, SortedProperties value) {
		// A null key goes to the backing HashMap, which accepts it.
		if(key != null && key.contains("*")){
			return defaultMap.put(key, value);	
		}else{
			return getMap().put(key, value);
		}
	}

	@Override
	public void putAll(Map<? extends String, ? extends SortedProperties> in) {
		for( Map.Entry<? extends String, ? extends SortedProperties> e : in.entrySet()){
			// Routes every entry through put so "*" keys land in defaultMap.
			put(e.getKey(), e.getValue());
		}
	}
}
