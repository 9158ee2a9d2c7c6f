/*
 * Wraps a JGoodies ValueModel and passes its value change events on to this wrapper's own
 * listeners through proxy. Reads and writes go straight to the wrapped model. Each event from that
 * model goes to proxy.add, whose run fires the collected events in order on this wrapper.
 */
package com.calneno.swing;

import com.jgoodies.binding.value.AbstractValueModel;
import com.jgoodies.binding.value.ValueModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

public class ValueModelEDTWrapper extends AbstractValueModel implements ValueModel, PropertyChangeListener
{
	/**
	 * The standard serial version id.
	 */
	private static final long serialVersionUID = 1L;
	
	private final AccumulativeRunnable<PropertyChangeEvent> proxy =
        new AccumulativeRunnable<PropertyChangeEvent>()
	{
		@Override
		protected void run(List<PropertyChangeEvent> args)
		{
			for(PropertyChangeEvent evt : args)
				ValueModelEDTWrapper.this.firePropertyChange(evt);
		}
	};
	
	private final ValueModel wrapped;
	
	public ValueModelEDTWrapper(ValueModel model)
	{
		wrapped = model;
		// Registering here means the wrapped model holds a reference to this wrapper until dispose
		// is called.
		wrapped.addValueChangeListener(this);
	}
	
	/* (non-Javadoc)
	 * @see com.jgoodies.binding.value.ValueModel#getValue()
	 */
	@Override
	public Object getValue()
	{
		return wrapped.getValue();
	}
	
	/* (non-Javadoc)
	 * @see com.jgoodies.binding.value.ValueModel#setValue(java.lang.Object)
	 */
	@Override
	public void setValue(Object newValue)
	{
		wrapped.setValue(newValue);
	}
	
	/* (non-Javadoc)
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 */
	public void propertyChange(PropertyChangeEvent evt)
	{
		// Unlike TableModelListenerEDT, this queues every event, even one that arrives on the
		// dispatch thread.
		proxy.add(evt);
	}
	
	public void dispose()
	{
		wrapped.removeValueChangeListener(this);
	}
}
