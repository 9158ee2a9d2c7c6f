/*
 * Stores a table as one list per named column plus a separate row count, and exposes each row as a
 * live map view over those columns. Adding a row only raises the count. Values reach a column when
 * a row view's put, set or putInColumn writes them, and the column is padded with nulls as needed,
 * so a column may be shorter than the row count. Reads past a column's end come back as null
 * through getFromColumn. Row views, their entries and their iterators read and write the shared
 * column map at a fixed row index rather than holding copies.
 */
package com.calneno.collections;

import com.calneno.collections.map.CaseInsensitiveLinkedHashMap;

import java.io.Serializable;
import java.util.AbstractCollection;
import java.util.AbstractList;
import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

/**
 * Allows for query results to be easily (and dynamically) represented
 * in a tabular format.  Rows can be added to table or new columns
 * of representation.  The interface allows for rows to be accessed
 * as maps.  If columns are added they then also become available.
 *
 * !!! NOTE that this class does NOT work at all like the usual Map<>
 * classes.  It uses an array as a backend so that entire columns
 * can be swapped out in an array much like a ResultSet.  This has
 * obvious advantages when querying a database and potential time
 * savings.
 *
 * @TODO Make this sane and integer-based so that NULL can be unset
 * @param V type of data in columns
 */
public class QueryTable<V extends Object> extends AbstractList<Map<String, V>> implements List<Map<String, V>>, Cloneable, Serializable {
	private static final long serialVersionUID = 1L;

	/**
     * Provides the map-like interface to a singular row
     */
    private final class QueryTableRow extends AbstractMap<String, V> implements Map<String, V> {
        /**
        * Provides a Mapping.Entry for each column
        */
        private final class Entry implements Map.Entry<String, V> {
            /**
             * Column entry that this cell entry reads and writes at rowIdx; getValue and setValue
             * go to the column on each call, so the entry reflects later changes.
             */
            Map.Entry<String, List<V>> colEnt = null;

            Entry(Map.Entry<String, List<V>> ent) {
                colEnt = ent;
            }

            public String getKey() {
                return colEnt.getKey();
            }

            public V getValue() {
                return getFromColumn(colEnt.getValue(), rowIdx);
            }

            public V setValue(V value) {
                return putInColumn(colEnt.getValue(), rowIdx, value);
            }

            /**
             * Follows the Map.Entry contract: keys must be equal and values equal with nulls
             * matched. The hash is the key hash XOR the value hash, using 0 for null.
             */
            public boolean equals(Object o) {
                if (!(o instanceof Map.Entry)) {
                    return false;
                }
                Map.Entry<?, ?> e = (Map.Entry<?, ?>) o;
                V v = getValue();
                return getKey().equals(e.getKey()) && (v == null ? e.getValue() == null : v.equals(e.getValue()));
            }

            public int hashCode() {
                V v = getValue();
                return getKey().hashCode() ^ (v == null ? 0 : v.hashCode());
            }
        }

        /**
         * Yields this row's cell from each column, in the column map's iteration order.
         */
        private final class ValueIterator extends ColumnIterator<V> {
            public V next() {
                return getFromColumn(nextEntry().getValue(), rowIdx);
            }
        }

        private final class EntryIterator extends ColumnIterator<Map.Entry<String,V>> {
            public Map.Entry<String,V> next() {
                return new Entry(nextEntry());
            }
        }

        /**
         * Fixed when the view is made; after remove(int) deletes an earlier row, the same index
         * reads what was the following row.
         */
        private final int rowIdx;
        /**
         * Counts only puts made through this view, so iterators from this view fail with
         * ConcurrentModificationException after such a put; writes through other views or the
         * table are not counted.
         */
        private transient int modCount = 0;

        public QueryTableRow(int rowIdx) {
            this.rowIdx = rowIdx;
        }

        public void clear() {
            throw new UnsupportedOperationException();
        }

        public boolean containsKey(Object key) {
            return map.containsKey(key);
        }

        /**
         * Checks this row's cell in every column, matching by identity first and then by equals
         * when both sides are non-null.
         */
        public boolean containsValue(Object value) {
            for (String key : map.keySet()) {
                V v = get(key);

                if (v == value) {
                    return true;
                } else if (v != null && value != null && v.equals(value)) {
                    return true;
                }
            }

            return false;
        }

        public V get(Object key) {
            return getFromColumn(map.get(key), rowIdx);
        }

        /**
         * True only for an index at or past the row count; null cells or a missing column do not
         * make a row empty.
         */
        public boolean isEmpty() {
            if (rowIdx >= numRows) {
                return true;
            }

            return false;
        }

        /**
         * Returns the table's own column key set, shared by every row view.
         */
        public Set<String> keySet() {
            return map.keySet();
        }

        public V put(String key, V value) {
            List<V> col = map.get(key);

            // With dynamic addition on, an unknown key gets an empty column first, and the lookup
            // is repeated to fetch the new list.
            if (col == null && dynamicAddColumn) {
                addColumn(key);
                col = map.get(key);
            }

            if (col == null) {
                throw new IllegalAccessError("Column "+key+" doesn't exist");
            }

            modCount++;

            return putInColumn(col, rowIdx, value);
        }

        public void putAll(Map<? extends String, ? extends V> m) {
            for (Map.Entry<? extends String, ? extends V> ent : m.entrySet()) {
                put(ent.getKey(), ent.getValue());
            }
        }

        /**
         * Clears the cell to null while the column stays; past the column's end nothing is
         * written.
         */
        public V remove(Object key) {
            return put((String) key, null);
        }

        /**
         * Number of columns, which is the same for every row.
         */
        public int size() {
            return map.size();
        }

        /**
         * Walks the column map entries; each subclass turns an entry into this row's value or into
         * a live cell entry.
         */
        private abstract class ColumnIterator<E> implements Iterator<E> {
            int expectedModCount;
            Iterator<Map.Entry<String,List<V>>> column;
            ColumnIterator() {
                expectedModCount=modCount;
                column=map.entrySet().iterator();
            }

            public final boolean hasNext() {
                return column.hasNext();
            }

            /**
             * Checks modCount before each step and returns null once the columns run out.
             */
            final Map.Entry<String, List<V>> nextEntry() {
                if (modCount != expectedModCount) {
                    throw new ConcurrentModificationException();
                }

                if (!column.hasNext()) {
                    return null;
                }

                return column.next();

            }

            public void remove() {
                throw new UnsupportedOperationException();
            }
        }

        /**
         * Builds a fresh view on each call, sized by the column count.
         */
        public Set<Map.Entry<String, V>> entrySet() {
            return new AbstractSet<Map.Entry<String, V>>() {
                public Iterator<Map.Entry<String, V>> iterator() {
                    return new EntryIterator();
                }

                public int size() {
                    return map.size();
                }
            };
        }

        public Collection<V> values() {
            return new AbstractCollection<V>() {
                public Iterator<V> iterator() {
                    return new ValueIterator();
                }

                public int size() {
                    return map.size();
                }
            };
        }
    }

    /**
     * Column name to column list, shared by the table and all row views.
     */
    private final Map<String, List<V>> map = new CaseInsensitiveLinkedHashMap<List<V>>(true);
    /**
     * Logical row count kept apart from column lengths; only setSize, the addRow variants,
     * remove(int) and clear change it.
     */
    private int numRows = 0;
    /**
     * Consulted only by the row view's put; addMergeRow adds columns whatever this is set to.
     */
    private boolean dynamicAddColumn = false;

    /**
     * Drops the columns as well as the rows.
     */
    @Override
    public void clear() {
    	map.clear();
    	numRows = 0;
    }
    
    public boolean canDynamicallyAddColumn() {
        return dynamicAddColumn;
    }

    public void setDynamicallyAddColumn(boolean val) {
        this.dynamicAddColumn = val;
    }

    /**
     * Refuses indexes at or past the row count. Each call returns a new view, so two calls for one
     * index give views with separate modCounts.
     */
    public Map<String, V> get(int rowIdx) {
        if (rowIdx >= numRows) {
            throw new IndexOutOfBoundsException("Index "+rowIdx+" out of bounds for rows "+numRows);
        }

        return new QueryTableRow(rowIdx);
    }
    
    /**
     * Provides random access to any value in a table
     * @param colName Table column to use
     * @param row row number to use
     * @param value Value to set
     * @return previous value at that position
     */
    public V set(String colName, int row, V value) {
    	// The row index is not checked against numRows and the count is left alone, so writing row
    	// 10 of a 3-row table grows the column while size() stays 3.
    	List<V> col = map.get(colName);
    	if (col == null) {
    		throw new IllegalAccessError("Column "+colName+" doesn't exist");
    	}
    	return putInColumn(col,row,value);
    }

    /**
     * Deletes index rowIdx from every column long enough to hold it and returns the removed values
     * by column name, with null for shorter columns. With a=[1,2,3], b=[x] and 3 rows, remove(1)
     * returns {a=2, b=null} and leaves a=[1,3], b=[x] and 2 rows.
     */
    public Map<String, V> remove(int rowIdx) {
        Map<String, V> ret = new CaseInsensitiveLinkedHashMap<V>(true);
        // Errors are gathered so every column is still processed and the count still drops; the
        // last one pushed is then thrown.
        Stack<Error> errors=new Stack<Error>();
        for (Map.Entry<String, List<V>> ent : map.entrySet()) {
            V val = null;
            if (ent.getValue() != null && ent.getValue().size() > rowIdx) {
                try {
                    val = ent.getValue().remove(rowIdx);
                } catch (Error t) {
                    errors.push(t);
                }
            }
            ret.put(ent.getKey(), val);
        }
        numRows--;

        if (errors.size() > 0) {
            throw errors.pop();
        }

        return ret;
    }

    public void addColumn(String key) {
        addColumn(key, 100);
    }

    public void addColumn(String key, int allocSize) {
        if (map.containsKey(key)) {
            throw new IllegalAccessError("Column "+key+" already exists");
        }

        // Capacity is the larger of the row count and allocSize: 250 rows with allocSize 100 gives
        // 250. The list starts empty, so its cells read as null until written.
        map.put(key, new ArrayList<V>(numRows > allocSize ? numRows : allocSize));
    }

    /**
     * Copies the data into a new list without changing the row count, so elements past numRows
     * stay out of reach of get(int) until the count grows.
     */
    public void addColumnData(String key, Collection<V> data) {
        if (map.containsKey(key)) {
            throw new IllegalAccessError("Column "+key+" already exists");
        } // end if

        map.put(key, new ArrayList<V>(data));
    }

    public void addColumnData(String key, List<V> data) {
        if (map.containsKey(key)) {
            throw new IllegalAccessError("Column "+key+" already exists");
        } // end if

        map.put(key, new ArrayList<V>(data));
    }

    /**
     * Negative values are ignored, and column contents are untouched: shrinking hides rows,
     * growing exposes null cells.
     */
    public void setSize(int rows) {
        if (rows >= 0) {
            numRows = rows;
        }
    }

    /**
     * Reserves the next index and returns its view; nothing is stored until a value is put.
     */
    public Map<String, V> addRow() {
        return new QueryTableRow(numRows++);
    }

    /**
     * The row is counted before any value is copied, and each key goes through put, so unknown
     * columns follow the dynamic-addition rule.
     */
    public Map<String, V> addRow(final Map<? extends String, ? extends V> in) {
        Map<String, V> ret = new QueryTableRow(numRows++);
        ret.putAll(in);
        return ret;
    }

    /**
     * Creates any missing column with addColumn whatever the dynamic flag says, then writes each
     * value into the new row.
     */
    public Map<String, V> addMergeRow(final Map<? extends String, ? extends V> in) {
        Map<String, V> ret = new QueryTableRow(numRows++);

        for (Map.Entry<? extends String,? extends V> ent : in.entrySet()) {
            if (!map.containsKey(ent.getKey())) {
                addColumn(ent.getKey());
            }

            ret.put(ent.getKey(), ent.getValue());
        }

        return ret;
    }

    public void addMergeRows(List<? extends Map<? extends String,? extends V>> in) {
        for (Map<? extends String,? extends V> row : in) {
            addMergeRow(row);
        }
    }

    public int size() {
        return numRows;
    }

    /**
     * Returns null for a missing column or an index past the column's end, which is how short
     * columns read as empty cells.
     */
    protected V getFromColumn(final List<V> col, final int idx) {
        if (col == null) {
            return null;
        } else if (col.size() <= idx) {
            return null;
        } else {
            return col.get(idx);
        }
    }

    /**
     * Pads with nulls up to idx, then replaces the cell and returns its old value. With size 2 and
     * idx 4, it appends three nulls at indexes 2 to 4, sets index 4 and returns null. Writing null
     * past the end returns null without growing the column. The column list is locked for the
     * check and the write.
     */
    protected V putInColumn(final List<V> col, final int idx, final V value) {
        if (col == null) {
            throw new IllegalAccessError("Column array cannot be null");
        }

        synchronized (col) {
            if (col.size() <= idx && value == null) {
                return null;
            }

            while (col.size() <= idx) {
                col.add(null);
            }
            return col.set(idx, value);
        } //end synchronized

    } // end putInColumn

    public boolean containsColumn(String key) {
        return map.containsKey(key);
    }

    /**
     * Returns the live backing list, or null, so changes made through it alter the table.
     */
    public List<V> getColumn(String key) {
        return map.get(key);
    }

    public Set<String> columnNames() {
        return map.keySet();
    }

    /**
     * Shows only a hash code in hex, not the cell contents.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer(1000);
        sb.append("QueryTable[").append(Integer.toHexString(this.hashCode())).append("]");
        return sb.toString();
    }

    /**
     * Header lists the columns in column map order, then each row's values follow in that same key
     * order, tab separated.
     */
    public String tableToString() {
        StringBuffer sb = new StringBuffer(1000);
        sb.append("QueryTable[").append(Integer.toHexString(this.hashCode())).append("]\n------------\n");
        sb.append("Row");
        for (String col : map.keySet()) {
            sb.append("\t").append(col);
        }
        sb.append("\n");

        for (int rowIdx = 0; rowIdx < numRows; rowIdx++) {
            sb.append(rowIdx);
            Map<String, V> row = get(rowIdx);
            for (String col : row.keySet()) {
                sb.append("\t").append(row.get(col));
            }
            sb.append("\n");
        }
        sb.append("---------------\n");
        return sb.toString();
    }

    /**
     * Builds a new table with copied column lists and the same row count. Cell values are shared,
     * and the dynamic-column flag stays at its default of false.
     */
    public QueryTable<V> clone() throws CloneNotSupportedException {
        QueryTable<V> ret = new QueryTable<V>();
        ret.numRows = numRows;
        for (Map.Entry<String, List<V>> ent : map.entrySet()) {
            ret.map.put(ent.getKey(), new ArrayList<V>(ent.getValue()));
        }
        return ret;
    }
}
