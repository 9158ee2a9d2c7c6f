/*
 * Shows the scheduled tasks waiting in an executor's queue as a read-only ten-column table. Each
 * call to updList clears the row list and rebuilds it from the queue, turning each
 * RunnableScheduledFuture into a RowData that copies the task's state at that moment. Cells
 * therefore show that copy until the next refresh, not the task's live state. The row list is
 * shared between the refresh and the getters, so every access goes through updLock.
 * provisionRenderers sets the default sort and the column widths on a table already built from
 * this model.
 */
package com.calneno.sapphire.gui.tablemodels;

import com.calneno.collections.SortedList;
import com.calneno.concurrent.AdvancedScheduledFuture;
import com.calneno.concurrent.AdvancedScheduledThreadPoolExecutor;
import com.calneno.concurrent.LabeledTask;
import com.calneno.concurrent.UserDataHolder;
import com.calneno.sapphire.gui.TableModelPollable;
import com.calneno.sapphire.gui.tablerenderers.DateTimeRenderer;
import com.calneno.sapphire.gui.tablerenderers.HashCodeRenderer;
import com.calneno.sapphire.util.CompareUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.table.TableColumn;

public class AdvancedScheduledThreadPoolExecutorQueueTableModel extends TableModelPollable {

    private static final long serialVersionUID = 1L;
    private final AdvancedScheduledThreadPoolExecutor _exSvc;

    /**
     * Fixed copy of one queued future: every field is set once in the constructor, so later
     * changes to the task are not seen until updList builds new rows.
     */
    protected class RowData implements Comparable<RowData> {

        protected final Long delay;
        protected final String label;
        protected final Date nextRun;
        protected final String objName;
        protected final int hashCode;
        protected final String lastExc;
        protected final Object lastRet;
        protected final Date lastEnd;
        protected final boolean isCancelled;
        protected final boolean isDone;

        protected RowData(final RunnableScheduledFuture<?> future) {
            delay = future.getDelay(TimeUnit.MILLISECONDS);
            // The next run time is derived from the remaining delay. A delay of 5000 ms read at
            // time T gives T + 5000, and an overdue task with a negative delay gives a time in the
            // past.
            nextRun = new Date(System.currentTimeMillis() + delay);
            objName = future.toString();
            hashCode = future.hashCode();
            isCancelled = future.isCancelled();
            isDone = future.isDone();

            // These defaults are shown when the future carries no AdvancedScheduledFuture user
            // data, or when that task has no result or exception yet; lastEnd then stays null.
            Object ret = "(null)";
            String exc = "(none)";
            Date end = null;
            String lbl = null;
            // The label is taken first from a LabeledTask user data object, then from the future
            // itself if it is a LabeledTask. It falls back to "(none)" only when neither gives a
            // non-null label.
            if (future instanceof UserDataHolder) {
                Object userData = ((UserDataHolder) future).getUserData();
                if (userData instanceof LabeledTask) {
                    lbl = ((LabeledTask) userData).getLabel();
                }
                if (userData != null && userData instanceof AdvancedScheduledFuture) {
                    AdvancedScheduledFuture<?> asf = (AdvancedScheduledFuture<?>) userData;
                    Object o = asf.getLastResultQuietly();
                    if (o != null) {
                        ret = o;
                    }
                    o = asf.getLastException();
                    if (o != null) {
                        // Only the exception's simple class name is kept, so the column holds a
                        // short String.
                        exc = o.getClass().getSimpleName();
                    }
                    end = asf.getLastEnded();
                }
            }
            if (lbl == null && future instanceof LabeledTask) {
                lbl = ((LabeledTask) future).getLabel();
            }
            if (lbl == null) {
                lbl = "(none)";
            }
            label = lbl;

            lastRet = ret;
            lastExc = exc;
            lastEnd = end;
        }//CTOR1

        /**
         * Sort so that the closest thing to running shows up first.
         *
         * @param o some other object.
         *
         * @return the comparison value between the two.
         */
        @Override
        public int compareTo(RowData o) {
            // Compares the values copied in the constructor, so the order reflects delays as they
            // were when updList ran, not as they are now.
            return CompareUtils.compare(delay, o.delay, hashCode, o.hashCode);
        }//compareTo
    }//class RowData
    /**
     * Rows from the latest refresh. updList empties and refills this list in place, and
     * getRowCount and getValueAt read it, each of them under updLock.
     */
    private List<RowData> data = SortedList.make(RowData.class);
    private final Object updLock = new Object();

    public AdvancedScheduledThreadPoolExecutorQueueTableModel(AdvancedScheduledThreadPoolExecutor svc) {
        _exSvc = svc;
    }//CTOR1

    @Override
    public int getDefaultPollingInterval() {
        return 15000;
    }//getDefaultPollingInterval

    @Override
    public void updList() {
        synchronized (updLock) {
            // Clearing and refilling inside one synchronized block keeps getRowCount and
            // getValueAt from seeing a half-built list. Queue entries that are not
            // RunnableScheduledFuture instances are skipped and get no row.
            data.clear();
            for (Runnable r : _exSvc.getQueue()) {
                if (r instanceof RunnableScheduledFuture) {
                    data.add(new RowData((RunnableScheduledFuture<?>) r));
                }
            }//for
        }//sync
        // Listeners are told after the lock is released, and by then the list is complete for the
        // table to reread.
        fireTableDataChanged();
    }//updList

    @Override
    public int getColumnCount() {
        // Must equal the number of cases, 0 to 9, in getColumnName, getValueAt and getColumnClass.
        return 10;
    }//getColumnCount

    @Override
    public int getRowCount() {
        synchronized (updLock) {
            return data.size();
        }
    }//getRowCount

    @Override
    public String getColumnName(int col) {
        switch (col) {
            case 0:
                return "Object";
            case 1:
                return "Label";
            case 2:
                return "HashCode";
            case 3:
                return "Delay";
            case 4:
                return "NextRun";
            case 5:
                return "Cancelled";
            case 6:
                return "Done";
            case 7:
                return "LastEnded";
            case 8:
                return "LastReturn";
            case 9:
                return "LastException";
            default:
                return "";
        }//switch
    }//getColumnName

    @Override
    public Object getValueAt(int row, int col) {
        synchronized (updLock) {
            // A row index outside the current list, such as one left from before a refresh that
            // shrank it, gets an empty string instead of an exception. An unknown column also
            // falls through to the empty string after the switch.
            if (row >= data.size() || row < 0) {
                return "";
            }

            RowData d = data.get(row);
            switch (col) {
                case 0:
                    return d.objName;
                case 1:
                    return d.label;
                case 2:
                    // The int hash code is boxed to an Integer, matching the Integer class that
                    // getColumnClass reports for column 2.
                    return d.hashCode;
                case 3:
                    return d.delay;
                case 4:
                    return d.nextRun;
                case 5:
                    return d.isCancelled;
                case 6:
                    return d.isDone;
                case 7:
                    return d.lastEnd;
                case 8:
                    return d.lastRet;
                case 9:
                    return d.lastExc;
            }//switch
        }//sync
        return "";
    }//getValueAt

    @Override
    public boolean isCellEditable(int row, int col) {
        return false;
    }//isCellEditable

    @Override
    public Class<?> getColumnClass(int col) {
        // These classes match the values getValueAt returns, so the row sorter compares delays,
        // dates and hash codes by value rather than by their text.
        switch (col) {
            case 0:
                return String.class;
            case 1:
                return String.class;
            case 2:
                return Integer.class;
            case 3:
                return Long.class;
            case 4:
                return Date.class;
            case 5:
                return Boolean.class;
            case 6:
                return Boolean.class;
            case 7:
                return Date.class;
            case 8:
                return Object.class;
            case 9:
                return String.class;
        }//switch
        return Object.class;
    }//getColumnClass

    @Override
    public void provisionRenderers(JTable tbl) {
        List<RowSorter.SortKey> defaultSortOrder = new ArrayList<>();
        // The default sort is by next run time, then by hash code for tasks due at the same
        // moment. The table must already have a row sorter, because getRowSorter() is used without
        // a null check.
        defaultSortOrder.add(new RowSorter.SortKey(4, SortOrder.ASCENDING));
        defaultSortOrder.add(new RowSorter.SortKey(2, SortOrder.ASCENDING));

        TableColumn col;
        tbl.getRowSorter().setSortKeys(defaultSortOrder);

        col = tbl.getColumnModel().getColumn(1);
        col.setMinWidth(350);

        // Setting the minimum, maximum and preferred width to the same value fixes the column's
        // width. The Label column above gets only a minimum, so it can still grow.
        col = tbl.getColumnModel().getColumn(2);
        col.setMinWidth(120);
        col.setMaxWidth(120);
        col.setPreferredWidth(120);
        col.setCellRenderer(new HashCodeRenderer());

        col = tbl.getColumnModel().getColumn(3);
        col.setMinWidth(75);
        col.setMaxWidth(75);
        col.setPreferredWidth(75);

        col = tbl.getColumnModel().getColumn(4);
        col.setCellRenderer(new DateTimeRenderer("MM/dd/yyyy HH:mm"));
        col.setMinWidth(125);
        col.setMaxWidth(125);
        col.setPreferredWidth(125);

        col = tbl.getColumnModel().getColumn(5);
        col.setMinWidth(80);
        col.setMaxWidth(80);
        col.setPreferredWidth(80);

        col = tbl.getColumnModel().getColumn(6);
        col.setMinWidth(80);
        col.setMaxWidth(80);
        col.setPreferredWidth(80);

        col = tbl.getColumnModel().getColumn(7);
        col.setCellRenderer(new DateTimeRenderer("MM/dd/yyyy HH:mm"));
        col.setMinWidth(125);
        col.setMaxWidth(125);
        col.setPreferredWidth(125);

    }//provisionRenderers
}//class AdvancedScheduledThreadPoolExecutorQueueTableModel
