package com.calneno.collections;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;

/**
 * An Iterator over an Enumeration. When the collection behind the enumeration is given, remove
 * takes the last element returned out of that collection; without it, remove is not supported.
 */
public class EnumerationIterator<E> implements Iterator<E> {
	private final Enumeration<E> en;
	private final Collection<E> collection;
	private E last;
	private boolean canRemove = false;

	public EnumerationIterator(Enumeration<E> en, Collection<E> collection) {
		this.en = en;
		this.collection = collection;
	}

	public static <E> Iterator<E> make(Enumeration<E> en, Collection<E> collection) {
		return new EnumerationIterator<E>(en, collection);
	}

	public boolean hasNext() {
		return en.hasMoreElements();
	}

	public E next() {
		last = en.nextElement();
		canRemove = true;
		return last;
	}

	public void remove() {
		if (collection == null) {
			throw new UnsupportedOperationException("remove needs the enumeration's collection");
		}
		if (!canRemove) {
			throw new IllegalStateException("next has not been called since the last remove");
		}
		collection.remove(last);
		canRemove = false;
	}
}
