package com.calneno.collections;

import com.calneno.sapphire.util.CompareUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * A List that keeps only the top X items efficiently and automagically.
 * 
 * Note: includes a new method to determine how many items are dropped from the Top sort
 *
 */
public class TopList<E> extends SortedList<E> {
    /**
     * Shares its serial version value with SortedSet.
     */
    private static final long serialVersionUID = -248681315192264098L;
    protected int maxResults = 0;
    /**
     * Increments only while profiling is on, so getDroppedItems returns zero otherwise.
     */
    protected long droppedItems = 0L;

    public static <T extends Comparable<? super T>>  TopList<T> makeNatural(Class<T> type, int max_results)  {
        Comparator<T> c = CompareUtils.<T>naturalComparator();
        return new TopList<T>(max_results,c);
    }

    /**
     * Allows a Comparator to replaces the natural order of this list, but
     * cannot remove this behavior entirely.
     * @param <T>
     * @param c new Comparator for data in the list.
     * @return new TopList implementation with comparator given
     */
    public static <T> TopList<T> makeWithComparator(Class<T> type, int max_results, Comparator<? super T> c) {
        return new TopList<T>(max_results, c);
    }    

    /**
     * Note that the given list is cleared.
     * @param <T>
     * @param list existing collection of data
     * @param max_results number of items to list
     */
    public static <T extends Comparable<? super T>>  TopList<T> decorate(List<T> list, int max_results)  {
        Comparator<T> c = CompareUtils.<T>naturalComparator();
        return new TopList<T>(list, max_results,c);
    }

    /**
     * Note that the given list is cleared.
     * @param <T>
     * @param list existing collection of data
     * @param max_results number of items to list
     * @param c compartor being used
     */
    public static <T> TopList<T> decorate(List<T> list, int max_results, Comparator<? super T> c) {
        return new TopList<T>(list, max_results, c);
    }    
    
    protected TopList(int max_results){
        this(new ArrayList<E>(max_results),max_results, null);
    }

    protected TopList(List<E> list, int max_results){
        this(list,max_results, null);
    }

    protected TopList(int max_results, Comparator<? super E> c){
        this(new ArrayList<E>(max_results),max_results, c);
    }

    /**
     * The list is cleared after super has seen it, so the decorated list always starts empty here.
     */
    protected TopList(List<E> list,  int max_results ,Comparator<? super E> c){
        super(list,c);
        list.clear();
        this.maxResults=max_results;
    }

    public long getDroppedItems() {
        return droppedItems;
    }

    @Override
    public int addReturnIndex(E e) {
        if(e == null) return -1;
        int idx=-1;
        if(profiling) totalAdds++;

        // The first item is added directly, without a search.
        if(l.size()==0) return l.add(e) ? 0 : -1;
        while(true) {
            // Trims any excess left over, for example after maxResults was lowered, before the new
            // item is considered.
            if(l.size()>maxResults) {
                l.remove(l.size()-1);
                if(profiling) prunes++;
                continue;
            } else if(l.size()==maxResults) {
                // With maxResults 3 and the list [1,2,5], adding 6 returns -3. Adding 4 instead
                // removes 5 and inserts 4 at index 2, giving [1,2,4].
                if(compare(e, l.get(l.size()-1))>=0) {
                    if(profiling) droppedItems++;
                    return -maxResults;
                }
                if(allowDuplicates() || search(e)<0) l.remove(l.size()-1);
            }
            // The finally block keeps sortTime balanced even if the insert throws.
            if(profiling) sortTime-=System.currentTimeMillis();
            idx=search(e);
            try {
                if(idx<0) {
                    l.add(-idx-1, e);
                    idx=-idx-1;
                } else if(allowDuplicates()){
                    l.add(idx, e);
                } else {
                    idx=-idx-1;
                }

                return idx;
            } finally {
                if(profiling) sortTime+=System.currentTimeMillis();
            }
        }
    }
    /**
     * See:
     * @see #makeWithComparator(Class, int, Comparator)
     */
    public static <T> SortedList make(Class<T> type, int maxResults, Comparator<? super T> comparator) {
        return TopList.makeWithComparator(type, maxResults, comparator);
    }
    
    /**
     * See:
     * @see #makeNatural(Class, int)
     */
    public static <T extends Comparable<? super T>> SortedList make(Class<T> type, int maxResults) {
        return TopList.makeNatural(type, maxResults);
    }
}
