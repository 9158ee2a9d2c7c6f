/*
 * Keeps the best max_results items in comparator order while rejecting duplicates. It is TopList
 * with allowDuplicates returning false, so TopList.addReturnIndex leaves an item that is already
 * present in place and reports it with a negative index instead of inserting it again. The
 * factories use either the natural comparator from CompareUtils or a supplied one. The decorate
 * variants wrap a caller's list, which the TopList constructor clears first. The raw-typed
 * decorate and makeUntyped methods forward to the typed factories.
 */
package com.calneno.collections;

import com.calneno.sapphire.util.CompareUtils;

import java.util.Comparator;
import java.util.List;

public class TopSet<E> extends TopList<E> {

    public static <T extends Comparable<? super T>>  TopSet<T> make(Class<T> type, int max_results)  {
        Comparator<T> c = CompareUtils.<T>naturalComparator();
        return new TopSet<T>(max_results,c);
    }
    
    public static <T> TopSet<T> make(Class<T> type, int max_results, Comparator<? super T> c) {
        return new TopSet<T>(max_results, c);
    }

    public static <T extends Comparable<? super T>>  TopSet<T> decorateNatural(List<T> list, int max_results)  {
        Comparator<T> c = CompareUtils.<T>naturalComparator();
        return new TopSet<T>(list, max_results,c);
    }

      
    public static <T> TopSet<T> decorateWithComparator(List<T> list, int max_results, Comparator<? super T> c) {
        return new TopSet<T>(list, max_results, c);
    }    
    
    protected TopSet(int max_results, Comparator<? super E> c){
        super(max_results, c);
    }

    protected TopSet(int max_results) {
       super(max_results);
    }

    protected TopSet(List<E> list, int max_results, Comparator<? super E> c){
        super(list, max_results, c);
    }

    protected TopSet(List<E> list, int max_results) {
        super(list, max_results);
    }

    /*
     * @see com.calneno.collections.SortedList#allowDuplicates()
     */
    @Override
    protected boolean allowDuplicates() {
        // When the list is full, TopList.addReturnIndex evicts the last item only if the new one
        // is absent, and an item already present is never added again.
        return false;
    }

    /**
     * See:
     * @see #decorateWithComparator(List, int, Comparator)
     */
    public static TopList decorate(List list, int maxResults, Comparator comparator) {
        return TopSet.decorateWithComparator(list, maxResults, comparator);
    }
    
    /**
     * See:
     * @see #decorateNatural(List, int)
     */
    public static TopList decorate(List list, int maxResults) {
        return TopSet.decorateNatural(list, maxResults);
    }
    
    /**
     * See:
     * @see #make(Class, int, Comparator)
     */
    public static TopList makeUntypedWithComparator(Class type, int maxResults, Comparator comparator) {
        return TopSet.make(type, maxResults, comparator);
    }
    
    /**
     * See:
     * @see #make(Class, int)
     */
    @SuppressWarnings("unchecked")
    public static TopList makeUntyped(Class type, int maxResults) {
        return TopSet.make(type, maxResults);
    }
}
