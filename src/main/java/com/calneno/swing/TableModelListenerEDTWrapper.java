package com.calneno.swing;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * A wrapper that makes a TableModelListener attached AWT event dispatching thread safe. The wrapped TableModelEvents are processed in the AWT event dispatching thread.
 * 
 *
 */
public final class TableModelListenerEDTWrapper extends TableModelListenerEDT implements
        TableModelListener
{
    /**
     * Receives events only through tableChangedEDT.
     */
    final private TableModelListener delegate;
    
    public TableModelListenerEDTWrapper(TableModelListener lstn)
    {
        delegate = lstn;
    }
    
    /* (non-Javadoc)
     * @see com.calneno.swing.TableModelListenerEDT#tableChangedEDT(javax.swing.event.TableModelEvent)
     */
    @Override
    public void tableChangedEDT(TableModelEvent e)
    {
        // A null listener passed to the constructor fails here, at the first event, not at
        // construction.
        delegate.tableChanged(e);
    }

    /**
     * Static convenience method for performing the wrap.
     * @param delegate
     * @return A newly instantiated wrapper delegating to the provided listener.
     */
    public static TableModelListenerEDTWrapper wrap(TableModelListener delegate)
    {
        // Each call creates a new wrapper. Keep the returned instance to remove it later.
        return new TableModelListenerEDTWrapper(delegate);
    }
}
