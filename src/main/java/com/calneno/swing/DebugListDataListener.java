/*
 * Prints every ListModel notification it receives to standard error, one line each, tagged added,
 * removed or changed, after the source's class and a hex hash code.
 */
package com.calneno.swing;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class DebugListDataListener implements ListDataListener
{
    @Override
    public void intervalAdded(ListDataEvent e) 
    {
        // The hex value comes from the event's hashCode, not from the source's.
        System.err.println("ListModel change "+e.getSource().getClass()+"#"+Integer.toHexString(e.hashCode())+" added "+e);
    }

    @Override
    public void intervalRemoved(ListDataEvent e)
    {
        System.err.println("ListModel change "+e.getSource().getClass()+"#"+Integer.toHexString(e.hashCode())+" removed "+e);
    }

    @Override
    public void contentsChanged(ListDataEvent e)
    {
        System.err.println("ListModel change "+e.getSource().getClass()+"#"+Integer.toHexString(e.hashCode())+" changed "+e);
    }

}
