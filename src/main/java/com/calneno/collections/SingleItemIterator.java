/*
 * Yields exactly one value: hasNext is true until the first next call, and after that next keeps
 * returning the same value.
 */
package com.calneno.collections;

import java.util.Iterator;

class SingleItemIterator<E> implements Iterator<E> {
	final E val;
	boolean hasNext=true;
	
	public SingleItemIterator(E item) {
		val = item;
	}

	public boolean hasNext() {
		return hasNext;
	}

	public E next() {
		hasNext=false;
		return val;
	}

	public void remove() {
		throw new UnsupportedOperationException("remove not supported");	
		}

}
