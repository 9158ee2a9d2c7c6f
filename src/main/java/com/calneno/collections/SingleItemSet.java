/*
 * A set of one item: size is fixed at 1, iteration goes through SingleItemIterator, and
 * AbstractSet builds the other operations on these two.
 */
package com.calneno.collections;

import java.util.AbstractSet;
import java.util.Iterator;

public class SingleItemSet<E> extends AbstractSet<E> {
	final E val;
	
	public SingleItemSet(E item) {
		val =item;
	}
	
	@Override
	public int size() {
		return 1;
	}

	@Override
	public Iterator<E> iterator() {
		return new SingleItemIterator<E>(val);
	}

	public static <T> SingleItemSet<T> make(T item) {
		return new SingleItemSet<T>(item);
	}
}
