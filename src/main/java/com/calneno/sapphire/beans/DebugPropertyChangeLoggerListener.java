/*
 * Reports each property change as a single debug message through the logger given to the
 * constructor.
 */
package com.calneno.sapphire.beans;

import com.calneno.logging.Logger;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

@SuppressWarnings("ucd")
public final class DebugPropertyChangeLoggerListener implements PropertyChangeListener {
    private final Logger logger;

    public DebugPropertyChangeLoggerListener(Logger log) {
        logger = log;
    }

    public void propertyChange(PropertyChangeEvent evt) {
        // The new value is passed once and used twice in the pattern, as {3} and as {3,classname},
        // so both placeholders draw on the fourth argument.
        logger.debugFmt("The source: {0} changed \"{1}\" from \"{2}\" to \"{3}\" class \"{3,classname}\"", evt.getSource(), evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
    }
}
