package com.calneno.collections;

import java.util.AbstractList;
import java.util.RandomAccess;

/**
 * A List held in a ring buffer, so that removing from either end costs no copying (remove(0) of a
 * queue of events, say). When full, a fixed-size list drops its oldest item to take a new one at
 * the end; otherwise the buffer grows.
 *
 * @param <E> type of the items
 */
public class CircularArrayList<E> extends AbstractList<E> implements RandomAccess {
	private Object[] buf;
	/** Buffer slot of index 0. */
	private int head = 0;
	private int size = 0;
	private final boolean fixedSize;

	/**
	 * @param capacity number of items held before the buffer grows (or, if fixedSize, drops)
	 * @param fixedSize true to keep the capacity and drop the oldest item when full
	 */
	public CircularArrayList(int capacity, boolean fixedSize) {
		this.buf = new Object[Math.max(1, capacity)];
		this.fixedSize = fixedSize;
	}

	private int slot(int index) {
		return (head + index) % buf.length;
	}

	@SuppressWarnings("unchecked")
	@Override
	public E get(int index) {
		checkIndex(index, size);
		return (E)buf[slot(index)];
	}

	@Override
	public int size() {
		return size;
	}

	@Override
	public void add(int index, E e) {
		checkIndex(index, size + 1);
		if (size == buf.length) {
			if (fixedSize) {
				if (index == 0) {
					return;
				}
				remove(0);
				index--;
			} else {
				Object[] nb = new Object[buf.length * 2];
				for (int i = 0; i < size; i++) {
					nb[i] = buf[slot(i)];
				}
				buf = nb;
				head = 0;
			}
		}
		for (int i = size; i > index; i--) {
			buf[slot(i)] = buf[slot(i - 1)];
		}
		buf[slot(index)] = e;
		size++;
		modCount++;
	}

	@Override
	public E remove(int index) {
		E old = get(index);
		if (index < size / 2) {
			for (int i = index; i > 0; i--) {
				buf[slot(i)] = buf[slot(i - 1)];
			}
			buf[head] = null;
			head = (head + 1) % buf.length;
		} else {
			for (int i = index; i < size - 1; i++) {
				buf[slot(i)] = buf[slot(i + 1)];
			}
			buf[slot(size - 1)] = null;
		}
		size--;
		modCount++;
		return old;
	}

	private static void checkIndex(int index, int bound) {
		if (index < 0 || index >= bound) {
			throw new IndexOutOfBoundsException("Index " + index + " out of bounds for length " + bound);
		}
	}
}
