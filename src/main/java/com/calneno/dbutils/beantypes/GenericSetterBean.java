/*
 * Declares a hook for setting one named column value on a bean, returning a boolean.
 */
package com.calneno.dbutils.beantypes;

public interface GenericSetterBean {
	public boolean setValue(String colName,Object value);
}
