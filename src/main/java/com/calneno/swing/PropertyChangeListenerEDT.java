package com.calneno.swing;

import java.awt.EventQueue;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

/**
 * Delivers property change events to propertyChangeEDT. Events arriving off the event dispatch
 * thread are queued, and none are merged or dropped.
 */
public abstract class PropertyChangeListenerEDT extends AccumulativeRunnable<PropertyChangeEvent> implements PropertyChangeListener
{
    /* (non-Javadoc)
     * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {
        // if already on the EDT, then handle the event immediately. otherwise,
        // add it to the pending event queue and schedule processing
        if ( EventQueue.isDispatchThread() )
        {
            propertyChangeEDT(evt);
        }
        else
        {
            // Queued events come back as one list in run().
            add(evt);
        }
    }
    /* (non-Javadoc)
     * @see com.calneno.swing.AccumulativeRunnable#run(java.util.List)
     */
    @Override
    protected void run(List<PropertyChangeEvent> args)
    {
        // Every queued event is delivered in list order.
        for(PropertyChangeEvent evt : args)
        {
            propertyChangeEDT(evt);
        }
    }
    /**
     * Called by propertyChange() or the EDT accumulator thread to property change event notification only ever on the EDT.
     * 
     * @see #propertyChange(java.beans.PropertyChangeEvent)
     * @param evt
     */
    abstract public void propertyChangeEDT(PropertyChangeEvent evt);
}
