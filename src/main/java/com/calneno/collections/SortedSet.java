package com.calneno.collections;

import com.calneno.sapphire.util.CompareUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class SortedSet<E> extends SortedList<E> {
    private static final long serialVersionUID = -248681315192264098L;

    /**
     * Produces a SortedSet using the natural comparator of the object in question
     * @param <T> object in collection must be Comparable
     * @return new List Implementation with natural sort order
     */
    public static <T extends Comparable<? super T>>  SortedSet<T> makeNatural(Class<T> type)  {
        // The type argument only fixes T; its value is never read.
        Comparator<T> c = CompareUtils.<T>naturalComparator();
        return new SortedSet<T>(c);
    }

    /**
     * Allows a Comparator to replaces the natural order of this set
     * @param <T>
     * @param c new Comparator for data in the set
     * @return new SortedSet implementation with comparator given
     */
    public static <T> SortedSet<T> makeWithComparator(Class<T> type, Comparator<? super T> c) {
        return new SortedSet<T>(c);
    }

    /**
     * Produces a SortedSet using the natural comparator of the object in question and a specific capacity
     * @param <T> object in collection must be Comparable
     * @param initialCapacity set initial size of collection
     * @return new List Implementation with natural sort order
     */
    public static <T extends Comparable<? super T>>  SortedSet<T> makeNaturalWithCapacity(Class<T> type, int initialCapacity)  {
        Comparator<T> c = CompareUtils.<T>naturalComparator();
        return new SortedSet<T>(initialCapacity, c);
    }

    /**
     * Allows a Comparator to replaces the natural order of this set and provides an initial size
     * @param <T> type of data in list
     * @param initialCapacity size to initialize the collection to
     * @param c new Comparator for data in the set
     * @return new SortedSet implementation with comparator given
     */
    public static <T> SortedSet<T> makeWithCapacityAndComparator(Class<T> type, int initialCapacity, Comparator<? super T> c) {
        return new SortedSet<T>(initialCapacity, c);
    }

    /**
     * Decorates an existing List to use the natural order (only sorts new items) 
     * @param <T> type or SortedSet to create
     * @param list List of data, ideally previously sorted or empty
     * @return Sorted set containing items from list 
     */
    public static <T extends Comparable<? super T>> SortedSet<T> decorateNatural(List<T> list) {
        Comparator<T> c = CompareUtils.<T>naturalComparator();
        return new SortedSet<T>(list,c);
    }

    /**
     * Decorate a List that is already sorted
     * @param <T> type or SortedSet to create
     * @param list SortedSet backing collection
     * @param c Comparator to use for new data to be inserted into the collection
     * @return Sorted set containing items from list 
     */
    public static <T> SortedSet<T> decorateWithComparator(List<T> list, Comparator<? super T> c) {
        return new SortedSet<T>(list,c);
    }

    /**
     * The constructors are private, so instances come only from the static factories.
     */
    private SortedSet() {
        this(new ArrayList<E>(),null);
    }

    private SortedSet(int initialCapacity) {
        this(new ArrayList<E>(initialCapacity),null);
    }

    private SortedSet(List<E> list) {
        this(list,null);
    }

    private SortedSet(Comparator<? super E> c) {
        this(new ArrayList<E>(), c);
    }

    private SortedSet(int initialCapacity, Comparator<? super E> c) {
        this(new ArrayList<E>(initialCapacity), c);
    }

    /**
     * The given list becomes the backing storage rather than being copied.
     */
    private SortedSet(List<E> list, Comparator<? super E> c){
        super(list,c);
    }

    /*
     * @see com.calneno.collections.SortedList#allowDuplicates()
     */
    @Override
    protected boolean allowDuplicates() {
        return false;
    }
    
    /**
     * See:
     * @see #decorateWithComparator(List, Comparator)
     */
    public static SortedList decorate(List list, Comparator comparator) {
        return SortedSet.decorateWithComparator(list, comparator);
    }
    
    /**
     * See:
     * @see #decorateNatural(List)
     */
    public static SortedList decorate(List list) {
        return SortedSet.decorateNatural(list);
    }
    
    /**
     * See:
     * @see #makeWithCapacityAndComparator(Class, int, Comparator)
     */
    public static SortedList make(Class type, int initialCapacity, Comparator comparator) {
        return SortedSet.makeWithCapacityAndComparator(type, initialCapacity, comparator);
    }
    
    /**
     * See:
     * @see #makeNaturalWithCapacity(Class, int)
     */
    public static SortedList make(Class type, int initialCapacity) {
        return SortedSet.makeNaturalWithCapacity(type, initialCapacity);
    }
    
    /**
     * See:
     * @see #makeWithComparator(Class, Comparator)
     */
    public static SortedList make(Class type, Comparator comparator) {
        return SortedSet.makeWithComparator(type, comparator);
    }
    
    /**
     * See:
     * @see #makeNatural(Class)
     */
    public static SortedList make(Class type) {
        return SortedSet.makeNatural(type);
    }
}
