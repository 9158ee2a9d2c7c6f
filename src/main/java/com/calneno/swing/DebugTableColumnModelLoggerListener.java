/*
 * Logs every TableColumnModel notification at debug level through the supplied Logger, one
 * debugFmt call per callback, with the event, its source and, where the event has them, two
 * indices.
 */
package com.calneno.swing;

import com.calneno.logging.Logger;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;

public class DebugTableColumnModelLoggerListener implements TableColumnModelListener
{
    private final Logger logger;
    
    public DebugTableColumnModelLoggerListener(Logger log)
    {
        logger = log;
    }

    @Override
    public void columnAdded(TableColumnModelEvent e)
    {
        // Arguments 2 and 3 are the event's from and to column indices.
        logger.debugFmt("tableColumnModelChanged columnAdded {0} {1} {2} {3}",e,e.getSource(),e.getFromIndex(),e.getToIndex());
    }

    @Override
    public void columnRemoved(TableColumnModelEvent e)
    {
        logger.debugFmt("tableColumnModelChanged columnRemoved {0} {1} {2} {3}",e,e.getSource(),e.getFromIndex(),e.getToIndex());
    }

    @Override
    public void columnMoved(TableColumnModelEvent e)
    {
        logger.debugFmt("tableColumnModelChanged columnMoved {0} {1} {2} {3}",e,e.getSource(),e.getFromIndex(),e.getToIndex());
    }

    @Override
    public void columnMarginChanged(ChangeEvent e)
    {
        // A ChangeEvent carries no indices, so this pattern stops at argument 1.
        logger.debugFmt("tableColumnModelChanged columnMarginChanged {0} {1}",e,e.getSource());
    }

    @Override
    public void columnSelectionChanged(ListSelectionEvent e)
    {
        // For selection changes the two indices are the first and last positions of the changed
        // selection range, not from and to columns.
        logger.debugFmt("tableColumnModelChanged columnSelectionChanged {0} {1} {2} {3}",e,e.getSource(),e.getFirstIndex(),e.getLastIndex());
    }
}
