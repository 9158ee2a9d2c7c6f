/*
 * Logs each TableModelEvent at debug level through the supplied Logger, naming the source model,
 * the event, its column, its row range and its type.
 */
package com.calneno.swing;

import com.calneno.logging.Logger;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class DebugTableModelLoggerListener implements TableModelListener 
{
    private final Logger logger;
    
    public DebugTableModelLoggerListener(Logger log)
    {
        logger = log;
    }

    @Override
    public void tableChanged(TableModelEvent e)
    {
        // Column and type are logged as their raw int values.
        logger.debugFmt("TableModel {0} changed from event {1} column {2} rows {3}-{4} type {5}",
                e.getSource(),e,e.getColumn(),e.getFirstRow(),e.getLastRow(),e.getType());
    }

}
