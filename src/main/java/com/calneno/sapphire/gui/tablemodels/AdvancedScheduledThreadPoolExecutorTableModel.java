/*
 * Lists every task the executor reports through getAllFutures as a thirteen-column table with a
 * Run button in each row. updList copies that list into an array under updLock. getValueAt then
 * asks each task for its live state cell by cell, so status columns reflect the moment a cell is
 * read rather than the moment of the refresh. Column 2 holds the task object itself; a
 * ButtonItemRenderer and ButtonCellEditor built around RunNowAdaptor draw it as a button and use
 * it to start the task at once. provisionRenderers needs a table built on this model that already
 * has a row sorter.
 */
package com.calneno.sapphire.gui.tablemodels;

import com.calneno.concurrent.AdvancedScheduledFuture;
import com.calneno.concurrent.AdvancedScheduledThreadPoolExecutor;
import com.calneno.sapphire.gui.TableModelPollable;
import com.calneno.sapphire.gui.tablerenderers.ButtonAdaptor;
import com.calneno.sapphire.gui.tablerenderers.ButtonCellEditor;
import com.calneno.sapphire.gui.tablerenderers.ButtonItemRenderer;
import com.calneno.sapphire.gui.tablerenderers.DateTimeRenderer;
import com.calneno.sapphire.gui.tablerenderers.HashCodeRenderer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.table.TableColumn;

public class AdvancedScheduledThreadPoolExecutorTableModel extends TableModelPollable {

    private static final long serialVersionUID = 1L;
    private final AdvancedScheduledThreadPoolExecutor _exSvc;

    /**
     * Decides the Run button state from the task. isEnabled is true only for a task that is not
     * running, not cancelled and not done. isBlank is true only when the task is cancelled or
     * done, so a running task gives isEnabled false and isBlank false.
     */
    private static class RunNowAdaptor implements ButtonAdaptor<AdvancedScheduledFuture<?>> {

        @Override
        public boolean isEnabled(AdvancedScheduledFuture<?> tsk) {
            if (tsk.isRunning()) {
                return false;
            } else if (tsk.isCancelled() || tsk.isDone()) {
                return false;
            }
            return true;
        }//isEnabled

        @Override
        public boolean isBlank(AdvancedScheduledFuture<?> tsk) {
            if (isEnabled(tsk)) {
                return false;
            } else if (tsk.isCancelled() || tsk.isDone()) {
                return true;
            }
            return false;
        }//isBlank

        @Override
        public String getText() {
            return "Run";
        }//getText
    }//class RunNowAdaptor
    /**
     * Starts as an empty array rather than null, so getRowCount and getValueAt need no null check
     * before the first updList.
     */
    private AdvancedScheduledFuture<?>[] data = new AdvancedScheduledFuture[0];
    private final Object updLock = new Object();

    public AdvancedScheduledThreadPoolExecutorTableModel(AdvancedScheduledThreadPoolExecutor svc) {
        _exSvc = svc;
    }//CTOR1

    @Override
    public int getDefaultPollingInterval() {
        return 15000;
    }//getDefaultPollingInterval

    @Override
    public void updList() {
        synchronized (updLock) {
            List<AdvancedScheduledFuture<?>> lst = _exSvc.getAllFutures();
            // The array is replaced as a whole under updLock, so readers see either the old set of
            // tasks or the new one, never a mix of both.
            data = lst.toArray(new AdvancedScheduledFuture[lst.size()]);
        }
        // Fired after the lock is released; the table then rereads the new array.
        fireTableDataChanged();
    }//updList

    @Override
    public int getColumnCount() {
        // Must match the column cases 0 to 12 in getColumnName, getValueAt and getColumnClass.
        return 13;
    }//getColumnCount

    @Override
    public int getRowCount() {
        synchronized (updLock) {
            return data.length;
        }
    }//getRowCount

    @Override
    public String getColumnName(int col) {
        switch (col) {
            case 0:
                return "Label";
            case 1:
                return "CurrHashCode";
            case 2:
                return "RunNow";
            case 3:
                return "Running?";
            case 4:
                return "Thread";
            case 5:
                return "Delay";
            case 6:
                return "NextRun";
            case 7:
                return "Cancelled";
            case 8:
                return "FutureCancelled";
            case 9:
                return "FutureDone";
            case 10:
                return "LastEnded";
            case 11:
                return "LastReturn";
            case 12:
                return "LastException";
            default:
                return "";
        }//switch
    }//getColumnName

    @Override
    public Object getValueAt(int row, int col) {
        synchronized (updLock) {
            if (row >= data.length || row < 0) {
                return "";
            }

            AdvancedScheduledFuture<?> tsk = data[row];
            // The task's current future may be null. In that case columns 1, 8 and 9 fall back to
            // null, false and false.
            ScheduledFuture<?> f = tsk.getCurrentFuture();

            switch (col) {
                case 0:
                    return tsk.getLabel();
                case 1:
                    return f == null ? null : f.hashCode();
                case 2:
                    // The task itself is the cell value, so the button renderer and editor set up
                    // in provisionRenderers receive the task to test and to run.
                    return tsk;
                case 3:
                    return tsk.isRunning();
                case 4:
                    Thread t = tsk.getRunningThread();
                    // A task with no running thread shows an empty string rather than null.
                    return t == null ? "" : t.getName();
                case 5:
                    return tsk.getDelay(TimeUnit.MILLISECONDS);
                case 6:
                    return tsk.getNextRun();
                case 7:
                    return tsk.isCancelled();
                case 8:
                    return f == null ? false : f.isCancelled();
                case 9:
                    return f == null ? false : f.isDone();
                case 10:
                    return tsk.getLastEnded();
                case 11:
                    return tsk.getLastResultQuietly();
                case 12:
                    Throwable t2 = tsk.getLastException();
                    return t2 == null ? "" : t2.getClass().getSimpleName();
            }//switch
        }//sync
        // Reached only for a column outside 0 to 12.
        return "";
    }//getValueAt

    @Override
    public Class<?> getColumnClass(int col) {
        switch (col) {
            case 0:
                return String.class;
            case 1:
                return Integer.class;
            case 2:
                return AdvancedScheduledFuture.class;
            case 3:
                return Boolean.class;
            case 4:
                return String.class;
            case 5:
                return Long.class;
            case 6:
                return Date.class;
            case 7:
                return Boolean.class;
            case 8:
                return Boolean.class;
            case 9:
                return Boolean.class;
            case 10:
                return Date.class;
            case 11:
                return Object.class;
            case 12:
                return String.class;
        }//switch
        return Object.class;
    }//getColumnClass

    @Override
    public boolean isCellEditable(int row, int col) {
        // Only the Run column is editable, which lets the button editor receive the click; every
        // other cell is read-only.
        if (col == 2) {
            return true;
        } else {
            return false;
        }
    }//isCellEditable

    @Override
    public void provisionRenderers(JTable tbl) {
        List<RowSorter.SortKey> defaultSortOrder = new ArrayList<>();
        // The default sort is by next run time, then by the current future's hash code.
        defaultSortOrder.add(new RowSorter.SortKey(6, SortOrder.ASCENDING));
        defaultSortOrder.add(new RowSorter.SortKey(1, SortOrder.ASCENDING));
        RunNowAdaptor runNow = new RunNowAdaptor();

        TableColumn col;
        tbl.getRowSorter().setSortKeys(defaultSortOrder);

        col = tbl.getColumnModel().getColumn(0);
        col.setMinWidth(350);

        col = tbl.getColumnModel().getColumn(1);
        col.setMinWidth(120);
        col.setMaxWidth(120);
        col.setPreferredWidth(120);
        col.setCellRenderer(new HashCodeRenderer());

        col = tbl.getColumnModel().getColumn(2);
        col.setMinWidth(65);
        col.setMaxWidth(65);
        col.setPreferredWidth(65);
        col.setCellRenderer(ButtonItemRenderer.make(runNow));
        col.setCellEditor(ButtonCellEditor.make(runNow, new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // The editing row is a view index. Because the sorter can reorder rows, it is
                // converted to a model index first; without that, a click could run the task from
                // a different row.
                Object val = getValueAt(
                        tbl.getRowSorter().convertRowIndexToModel(tbl.getEditingRow()),
                        2);
                // A cell value that is not a task (null, or a row no longer present) is skipped
                // and nothing runs.
                if (val instanceof AdvancedScheduledFuture) {
                    ((AdvancedScheduledFuture<?>) val).runNow();
                }
            }//actionPerformed
        }));

        col = tbl.getColumnModel().getColumn(3);
        col.setMinWidth(70);
        col.setMaxWidth(70);
        col.setPreferredWidth(70);

        col = tbl.getColumnModel().getColumn(4);
        col.setMinWidth(150);

        col = tbl.getColumnModel().getColumn(5);
        col.setMinWidth(75);
        col.setMaxWidth(75);
        col.setPreferredWidth(75);

        col = tbl.getColumnModel().getColumn(6);
        col.setCellRenderer(new DateTimeRenderer("MM/dd/yyyy HH:mm"));
        col.setMinWidth(125);
        col.setMaxWidth(125);
        col.setPreferredWidth(125);

        col = tbl.getColumnModel().getColumn(7);
        col.setMinWidth(80);
        col.setMaxWidth(80);
        col.setPreferredWidth(80);

        col = tbl.getColumnModel().getColumn(8);
        col.setMinWidth(120);
        col.setMaxWidth(120);
        col.setPreferredWidth(120);

        col = tbl.getColumnModel().getColumn(9);
        col.setMinWidth(90);
        col.setMaxWidth(90);
        col.setPreferredWidth(90);

        col = tbl.getColumnModel().getColumn(10);
        // Column 10 gets only a date renderer and no width limits. Columns 11 and 12 keep the
        // table's default renderer and width.
        col.setCellRenderer(new DateTimeRenderer("MM/dd/yyyy HH:mm"));

    }//provisionRenderers
}//class AdvancedScheduledThreadPoolExecutorTableModel
