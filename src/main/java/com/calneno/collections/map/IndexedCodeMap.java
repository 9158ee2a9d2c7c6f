package com.calneno.collections.map;

import com.calneno.collections.IndexedCodedObject;

/**
 * <code>Map</code> implementation to hold instances of classes which have an index (order). For example, a calendar date
 * might have a month index.
 */
public class IndexedCodeMap<T extends IndexedCodedObject> extends AbstractIndexedCodeMap<T> {
	private static final long serialVersionUID = -8473031936583038992L;
	
	/**
	 * Codes are stored in upper case by default.
	 */
	public IndexedCodeMap() {
		super();
	}

	public IndexedCodeMap(AbstractIndexedCodeMap<T> c) {
		super(c);
	}

	/**
	 * A null index makes add append the value instead of inserting it.
	 */
	@Override
	protected Integer getIndex(T value) {
		return value.getIndex();
	}

	@Override
	protected String getCode(T value) {
		return value.getCode();
	}
}
