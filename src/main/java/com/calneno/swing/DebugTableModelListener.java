/*
 * Prints each TableModelEvent to standard error with its column, first and last row and event
 * type, as raw integers.
 */
package com.calneno.swing;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class DebugTableModelListener implements TableModelListener 
{

    @Override
    public void tableChanged(TableModelEvent e)
    {
        System.err.println("tableChanged "+e+" "+e.getColumn()+" "+e.getFirstRow()+" "+e.getLastRow()+" "+e.getType());
    }

}
