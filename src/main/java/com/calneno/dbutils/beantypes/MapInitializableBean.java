/*
 * Declares a hook for initialising an object from one row, given as a map from column name to
 * value.
 */
package com.calneno.dbutils.beantypes;

import java.util.Map;

public interface MapInitializableBean {
	public void init(Map<String,Object> row);
}
