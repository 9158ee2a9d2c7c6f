package com.calneno.collections;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;

/**
 * A method of allowing a legacy Enumeration (common in many Java collection
 * classes) be iterated over.  Convenience class.
 *
 */
public class IterableEnumeration<T> implements Iterable<T> {
    /**
     * Enumerations cannot be reset, so every iterator() call continues from where the previous
     * loop stopped.
     */
    private final Enumeration<T> en;
    /**
     * Null when built from the one-argument constructor.
     */
    private final Collection<T> collection;
    /**
     * accept an enumeration to wrap
     * @param en Enumeration to wrap for a new for(:) loop
     */
    public IterableEnumeration (Enumeration<T> en) {
        this(en, null);
    }

    /**
     * accept an enumeration to wrap and a collection which represents it
     * so that the remove method can get called on it
     * @param en Enumeration to wrap for a new for(:) loop
     * @param col underlying collection for enumeration
     */
    public IterableEnumeration (Enumeration<T> en, Collection<T> col){
        this.en=en;
        this.collection=col;
    }

    /*
     * @see java.lang.Iterable#iterator()
     */
    public Iterator<T> iterator() {
        // The collection is handed over so that the iterator's remove can act on the underlying
        // data.
        return EnumerationIterator.make(en, collection);
    }

    public static <T> Iterable<T> make(Enumeration<T> en){
        return new IterableEnumeration<T>(en);
    }

    public static <T> Iterable<T> make(Enumeration<T> en, Collection<T> col){
        return new IterableEnumeration<T>(en, col);
    }
}
