package com.calneno.sapphire.DBAccess;

import java.util.Map;

/**
 * Class used to create keys that are used to build maps and other arrays.
 */
public class CompositeKeyMaker<T> {

	protected T[] keys = null;


	// constructor
	public CompositeKeyMaker (T[] keys) {
		// The array is held, not copied. Changes to it through getKeys alter the keys built
		// afterwards.
		this.keys = keys;
	}

	
	public T[] getKeys() {
		return keys;
	}
	
	
	/**
	 * Builds the composite key for a row
	 * 
	 * @param row Map of data that describes row of data
	 * @return CompositeKey for the passed in row, or null if there are no keys or 'row' is null 
	 */
	public CompositeKey buildFromRow(Map<T, Object> row) {
		return buildKeysFromRow(row, keys);
	}
	
	
	/**
	 * Builds the composite key for a row from the passed in 'row' and 'keys' args.
	 * 
	 * @param row Map representing a database row.
	 * @param keys array of keys to use when building a CompositeKey.
	 * @return a CompositeKey, or null if 'keys' is null or has len=0, or 'row' is null 
	 */
	public static <T> CompositeKey buildKeysFromRow(Map<T, Object> row, T[] keys) {
		if (row == null)
			return null;
		
		// Without key columns there is nothing to build, so null is returned rather than an empty
		// key.
		if (keys == null || keys.length < 1)
			return null;
		
		Object[] vals = new Object[keys.length];
		for (int i = 0; i<keys.length; i++) {
			// A column missing from the row gives a null slot. For keys {"id","year"} and a row
			// with only id=7, the key holds [7, null], and noNullValues detects this.
			vals[i] = row.get(keys[i]);
		}

		return new CompositeKey(vals);
	}
	
	
	/**
	 * @param keys the keys to build composite keys from
	 * @return a new key maker for the given keys
	 */
	public static <T> CompositeKeyMaker<T> make(T[] keys) {
		return new CompositeKeyMaker<T>(keys);
	}
}
