/*
 * Logs each list selection event at debug level through the Logger given to the constructor, with
 * the event as the only format argument.
 */
package com.calneno.swing;

import com.calneno.logging.Logger;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class DebugListSelectionLoggerListener implements ListSelectionListener
{
    private final Logger logger;
    
    public DebugListSelectionLoggerListener(Logger log)
    {
        logger = log;
    }

    @Override
    public void valueChanged(ListSelectionEvent e)
    {
        logger.debugFmt("ListSelectionChanged {0}", e);
    }
}
