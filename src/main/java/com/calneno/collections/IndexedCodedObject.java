/*
 * Contract for objects that expose both an integer index and a string code.
 */
package com.calneno.collections;

public interface IndexedCodedObject {
	public int getIndex();
	public String getCode();
}
