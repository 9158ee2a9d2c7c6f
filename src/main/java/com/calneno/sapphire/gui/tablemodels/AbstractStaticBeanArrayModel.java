package com.calneno.sapphire.gui.tablemodels;

import com.calneno.sapphire.gui.JTableUtils;

import java.util.Collection;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * Table model over an array of row objects. Subclasses supply the column names and the per-cell
 * values, and every cell is read-only. All reads of rows go through updLock.
 */
public abstract class AbstractStaticBeanArrayModel<T> extends AbstractTableModel {

    private static final long serialVersionUID = 1L;
    /**
     * List of rows to be displayed.
     */
    protected T[] rows;
    /**
     * Lock object used to synchronize updates/accesses of the rows field. This is necessary to
     * ensure consistency in cases where updates are asynchronous from calls to methods like
     * {@link #getValueAt(int, int)} and {@link #getRowCount()} and also in cases where subclasses
     * may need or prefer to temporarily obtain the updLock object and do a series of operations
     * atomically (think row updates that must come in pairs or a set).
     */
    protected final Object updLock = new Object();

    /**
     * Convenience constructor to create a new SimpleBeanModel from a collection of items.
     *
     * @param data A collection of all the items that should be in the table.
     */
    public AbstractStaticBeanArrayModel(Collection<T> data) {
        // toArray yields an Object[], not a T[]. The cast passes only because T is erased, so the
        // field's runtime type is always Object[] when built this way.
        this.rows = (T[]) data.toArray();
    }//CTOR

    /**
     * Main constructor of a new AbstractTableModel.
     *
     * @param data array of objects to use as the row source.
     */
    public AbstractStaticBeanArrayModel(T[] data) {
        // The caller's array is kept as given, not copied.
        this.rows = data;
    }//CTOR
    /**
     * Default constructor for subclasses. It leaves the rows unset and is therefore left protected
     * to prevent accidentally creating unconfigured models.
     */
    protected AbstractStaticBeanArrayModel() {
    }//CTOR

    /**
     * Reloads a copy of the current rows through {@link #setData(Object[])} so that the table is
     * refreshed and re-sorted.
     */
    public void resort() {
        // A copy of the current rows goes through setData, so the swap and the change event happen
        // on the event dispatch thread like any other reload.
        synchronized (updLock) {
            if (rows == null) {
                return;
            }
            setData(rows.clone());
        }
    }//resort

    /**
     * Completely replace all data in the table. The replacement is done later on the event
     * dispatch thread.
     *
     * @param d array of objects to use as the new row source.
     */
    @SuppressWarnings("unchecked")
    public void setData(T[] d) {
        // This is held in a final local so the anonymous Runnable can capture it.
        final Object[] data = d;
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                // The swap runs on the event dispatch thread. Several setData calls take effect in
                // call order because invokeLater runs them first in, first out.
                synchronized (updLock) {
                    rows = (T[]) data;
                }
                fireTableDataChanged();
            }//run
        });//new Runnable
    }//setData

    /**
     * Convenience method to load all the items in a collection into the table. The replacement is
     * done later on the event dispatch thread.
     *
     * @param d collection of objects to load into the table.
     */
    @SuppressWarnings("unchecked")
    public void setData(Collection<T> d) {
        // The collection is copied now, on the calling thread, so changes made to it after this
        // call never reach the queued update.
        final Object[] data = d.toArray();
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                synchronized (updLock) {
                    rows = (T[]) data;
                }
                fireTableDataChanged();
            }//run
        });//new Runnable
    }//setData

    /**
     * Provides the list of columns in the table. While not required, subclasses really should make
     * this provide a static (non-changing) result. For example, they could return a
     * <code>static final String[] COL_NAMES = {"Col1", "Col2", "Col3"};</code> and return
     * COL_NAMES, instead of creating the list from scratch each time.
     *
     * @return a non-null array of strings, each of which describes a column in the table and
     * becomes the column header.
     */
    public abstract String[] getColumnList();

    /**
     * Method that actually provides an Object to display for a specific cell in the table.
     * Implementors should call accessor methods for the appropriate column and return the
     * resulting object.
     *
     * @param row object of the type supplied via calls to {@link #setData(Object[])} et al.
     * @param col column number
     *
     * @return any object of any type. It is strongly recommended to return a non-primitive
     * version, for example an int should be returned as an Integer.
     */
    public abstract Object getValue(T row, int col);

    @Override
    public Class<?> getColumnClass(int col) {
        return Object.class;
    }//getColumnClass

    @Override
    public int getColumnCount() {
        // This is called for every column count, which is why a constant array from getColumnList
        // is preferred.
        return getColumnList().length;
    }//getColumnCount

    @Override
    public int getRowCount() {
        synchronized (updLock) {
            // Rows are still null after the protected constructor, and that reads as an empty
            // table.
            return this.rows == null ? 0 : this.rows.length;
        }
    }//getRowCount

    @Override
    public String getColumnName(int col) {
        String[] colList;
        colList = getColumnList();
        // An out-of-range column gets an empty header instead of an exception.
        if (col >= colList.length || col < 0) {
            return "";
        }
        return colList[col];
    }//getColumnName

    /**
     * Non-interface method that returns the data actually represented by a row in the table.
     *
     * @param row row index
     *
     * @return the object that this table's getValue() method is being interpreted and reformatted.
     */
    public T getRowObject(int row) {
        synchronized (updLock) {
            // An out-of-range index returns null, the same as a null element stored in rows.
            if (rows == null || row >= rows.length || row < 0) {
                return null;
            }
            return rows[row];
        }
    }//getRowObject

    /**
     * Get the object to render in a specific cell.
     *
     * @param row row number
     * @param col column number
     *
     * @return object at the specific cell
     */
    public Object getValueAt(int row, int col) {
        synchronized (updLock) {
            if (rows == null || row >= rows.length || row < 0) {
                // An out-of-range row shows an empty string and getValue is not called.
                return "";
            }
            // getValue runs while updLock is held, so it must not wait on another thread that
            // needs updLock.
            return getValue(rows[row], col);
        }
    }//getValueAt

    @Override
    public boolean isCellEditable(int row, int col) {
        return false;
    }//isCellEditable

    public JTable getJTable() {
        return getJTable(this);
    }//getJTable

    public JScrollPane getScrollableJTable() {
        return getScrollableJTable(this);
    }//getScrollableJTable

    /**
     * Creates a new JTable that uses the specified model instance by using the same table-creation
     * method. As a result, it is possible to get commonly-modified table attributes (like the
     * auto-sorting, etc) correctly applied and to lead to more consistent tables.
     *
     * @param <T> type of the model to apply
     * @param model instance of the model to use.
     *
     * @return instance of a new, completely configured table.
     */
    public static <T extends AbstractStaticBeanArrayModel<?>> JTable getJTable(T model) {
        JTable tbl = new JTable(model);
        // Every table made here gets the shared auto-sorter setup.
        JTableUtils.setAutoSorter(tbl, true); // Sorting is enabled by default.
        return tbl;
    }//getJTable

    /**
     * Creates a new JTable that uses the specified model instance by using the same table-creation
     * method and wraps it in a scroll pane. As a result, it is possible to get commonly-modified
     * table attributes (like the auto-sorting, etc) correctly applied and to lead to more
     * consistent tables.
     *
     * @param <T> type of the model to apply
     * @param model instance of the model to use.
     *
     * @return scroll pane holding a new, completely configured table.
     */
    public static <T extends AbstractStaticBeanArrayModel<?>> JScrollPane getScrollableJTable(T model) {
        return new JScrollPane(getJTable(model));
    }//getScrollableJTable
}//class AbstractStaticBeanArrayModel
