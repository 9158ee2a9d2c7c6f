/*
 * Declares a no-argument init hook, which BeanHandler calls on each mapped bean during
 * preprocessing.
 */
package com.calneno.dbutils.beantypes;

public interface InitializableBean {
	public void init();
}
