/*
 * Prints each list selection event to standard error, prefixed ListSelectionChanged and relying on
 * the event's toString.
 */
package com.calneno.swing;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class DebugListSelectionListener implements ListSelectionListener
{
    @Override
    public void valueChanged(ListSelectionEvent e)
    {
        System.err.println("ListSelectionChanged "+e);
    }
}
