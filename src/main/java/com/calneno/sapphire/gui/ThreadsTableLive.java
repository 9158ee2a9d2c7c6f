/*
 * Puts a live thread table model in the pollable table wrapper under a fixed title, and returns
 * that model with its own type for row lookups.
 */
package com.calneno.sapphire.gui;

import com.calneno.sapphire.gui.tablemodels.ThreadsTableModelLive;

/**
 * This is the Threads Table
 *
 */
public class ThreadsTableLive extends TableModelPollableWrapper {
    
    private static final long serialVersionUID = 1L;
    
    public ThreadsTableLive() {
        super("Java System Threads List", new ThreadsTableModelLive());
    }
    
    public ThreadsTableModelLive getThreadModel() {
        return (ThreadsTableModelLive)getModel();
    }
}
