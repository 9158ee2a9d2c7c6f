/*
 * Declares a hook that receives a row index; BeanHandler passes the count of rows already
 * returned, which is 0-based.
 */
package com.calneno.dbutils.beantypes;

public interface RowNumInitializableBean {
	public void initRowIdx(int rIdx);
}
