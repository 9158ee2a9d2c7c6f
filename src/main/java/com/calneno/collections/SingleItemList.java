/*
 * A read-only list of size one; get ignores its index and returns the item given at construction.
 */
package com.calneno.collections;

import java.util.AbstractList;

public class SingleItemList<E> extends AbstractList<E> {
	final E val;
	
	public SingleItemList(E item) {
		val =item;
	}
	
	@Override
	public E get(int index) {
		return val;
	}

	@Override
	public int size() {
		return 1;
	}
	
	public static <T> SingleItemList<T> make(T item) {
		return new SingleItemList<T>(item);
	}
}
