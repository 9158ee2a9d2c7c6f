/*
 * Routes table model events to tableChangedEDT: an event on the dispatch thread is handled at
 * once, and others go to proxy, whose run delivers the collected events one by one in list order.
 */
package com.calneno.swing;

import java.awt.EventQueue;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public abstract class TableModelListenerEDT implements TableModelListener
{
    private final AccumulativeRunnable<TableModelEvent> proxy =
        new AccumulativeRunnable<TableModelEvent>()
    {
        @Override
        protected void run(List<TableModelEvent> args)
        {
            for(TableModelEvent evt : args)
                tableChangedEDT(evt);
        }
    };

    /* (non-Javadoc)
     * @see javax.swing.event.TableModelListener#tableChanged(javax.swing.event.TableModelEvent)
     */
    public void tableChanged(TableModelEvent e)
    {
        if(EventQueue.isDispatchThread())
            tableChangedEDT(e);
        else
            proxy.add(e);
    }
    
    /**
     * Subclasses put their handling here instead of in tableChanged.
     */
    public abstract void tableChangedEDT(TableModelEvent e);
}
