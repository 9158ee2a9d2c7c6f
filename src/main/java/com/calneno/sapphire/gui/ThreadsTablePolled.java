/*
 * Same wrapper and title as the live threads table, but backed by the polled thread table model.
 */
package com.calneno.sapphire.gui;

import com.calneno.sapphire.gui.tablemodels.ThreadsTableModelPolled;

/**
 * This is the Threads Table
 *
 */
public class ThreadsTablePolled extends TableModelPollableWrapper {
    
    private static final long serialVersionUID = 1L;
    
    public ThreadsTablePolled() {
        super("Java System Threads List", new ThreadsTableModelPolled());
    }
    
}
