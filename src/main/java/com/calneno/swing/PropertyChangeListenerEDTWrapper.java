package com.calneno.swing;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * A wrapper that makes a PropertyChangeListener attached AWT event dispatching thread safe. The wrapped PropertyChange
 * events are processed in the AWT event dispatching thread.
 * Property change events are not coalesced i.e. all events will be processed.
 */
public final class PropertyChangeListenerEDTWrapper extends PropertyChangeListenerEDT implements PropertyChangeListener
{
    /**
     * Receives events only through propertyChangeEDT.
     */
    final private PropertyChangeListener delegate;
    
    public PropertyChangeListenerEDTWrapper(PropertyChangeListener lstn)
    {
        delegate = lstn;
    }
    
    /* (non-Javadoc)
     * @see com.calneno.swing.PropertyChangeListenerEDT#propertyChangeEDT(java.beans.PropertyChangeEvent)
     */
    @Override
    public void propertyChangeEDT(PropertyChangeEvent evt)
    {
        // A null listener passed to the constructor fails here, at the first event, not at
        // construction.
        delegate.propertyChange(evt);
    }

    /**
     * Static convenience method for performing the wrap.
     * @param delegate
     * @return A newly instantiated wrapper delegating to the provided listener.
     */
    public static PropertyChangeListenerEDTWrapper wrap(PropertyChangeListener delegate)
    {
        // Each call creates a new wrapper. Keep the returned instance to remove it later.
        return new PropertyChangeListenerEDTWrapper(delegate);
    }
}
