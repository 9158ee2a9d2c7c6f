/*
 * Sends each ListModel notification to the given Logger at debug level through debugFmt, using the
 * same added, removed or changed wording as the standard-error variant.
 */
package com.calneno.swing;

import com.calneno.logging.Logger;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class DebugListDataLoggerListener implements ListDataListener
{
    private final Logger logger;
    
    public DebugListDataLoggerListener(Logger log)
    {
        logger = log;
    }

    @Override
    public void intervalAdded(ListDataEvent e) 
    {
        // Argument 0, the event source, fills both the classname and hashcode elements, and
        // argument 1 is the whole event.
        logger.debugFmt("ListModel change {0,classname}#{0,hashcode} added {1}", e.getSource(), e);
    }

    @Override
    public void intervalRemoved(ListDataEvent e)
    {
        logger.debugFmt("ListModel change {0,classname}#{0,hashcode} removed {1}", e.getSource(), e);
    }

    @Override
    public void contentsChanged(ListDataEvent e)
    {
        logger.debugFmt("ListModel change {0,classname}#{0,hashcode} changed {1}", e.getSource(), e);
    }

}
