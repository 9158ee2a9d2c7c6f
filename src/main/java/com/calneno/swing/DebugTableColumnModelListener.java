/*
 * Prints every TableColumnModel notification to standard error, one line per callback, naming the
 * callback and showing the event, its source and any indices it carries.
 */
package com.calneno.swing;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;

public class DebugTableColumnModelListener implements TableColumnModelListener
{

    @Override
    public void columnAdded(TableColumnModelEvent e)
    {
        // The from and to indices are those reported by the TableColumnModelEvent; for a move they
        // give the column's old and new positions.
        System.err.println("tableColumnModelChanged columnAdded "+e+" "+e.getSource()+" "+e.getFromIndex()+" "+e.getToIndex());
    }

    @Override
    public void columnRemoved(TableColumnModelEvent e)
    {
        System.err.println("tableColumnModelChanged columnRemoved "+e+" "+e.getSource()+" "+e.getFromIndex()+" "+e.getToIndex());
    }

    @Override
    public void columnMoved(TableColumnModelEvent e)
    {
        System.err.println("tableColumnModelChanged columnMoved "+e+" "+e.getSource()+" "+e.getFromIndex()+" "+e.getToIndex());
    }

    @Override
    public void columnMarginChanged(ChangeEvent e)
    {
        // A margin change arrives as a plain ChangeEvent, which has no indices, so only the event
        // and its source are printed.
        System.err.println("tableColumnModelChanged columnMarginChanged "+e+" "+e.getSource());
    }

    @Override
    public void columnSelectionChanged(ListSelectionEvent e)
    {
        System.err.println("tableColumnModelChanged columnSelectionChanged "+e+" "+e.getSource()+" "+e.getFirstIndex()+" "+e.getLastIndex());
    }
}
