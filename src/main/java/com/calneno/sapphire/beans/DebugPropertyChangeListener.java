/*
 * Prints each property change to standard output: a blank line, the event source, then the
 * property name, old and new values, and the new value's class name.
 */
package com.calneno.sapphire.beans;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

@SuppressWarnings("ucd")
public final class DebugPropertyChangeListener implements PropertyChangeListener {

    public void propertyChange(PropertyChangeEvent evt) {
        System.out.println();
        System.out.println("The source: " + evt.getSource());
        // Null values print as "null" through string concatenation; the class name is left empty
        // when the new value is null, which avoids calling getClass on null.
        System.out.println("changed '" + evt.getPropertyName() + "' from '" + evt.getOldValue() + "' to '" + evt.getNewValue() + "' class " + ((evt.getNewValue() == null) ? "" : evt.getNewValue().getClass().getName()));
    }
}
