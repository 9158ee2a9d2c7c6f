/*
 * Stacks, top to bottom, a label showing the inherited name, a scrolling table built from the
 * given executor, and the inherited update button.
 */
package com.calneno.sapphire.gui;

import com.calneno.sapphire.gui.tablemodels.ScheduledThreadPoolExecutorTableModel;

import java.util.concurrent.ScheduledThreadPoolExecutor;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;

public class ScheduledThreadPoolExecutorStatusPane extends AbstractExecutorStatusPane {

	private static final long serialVersionUID = "$Id$".hashCode();

	public ScheduledThreadPoolExecutorStatusPane(String name, ScheduledThreadPoolExecutor exSvc) {
		// The wrapper's constructor fills the table once, before myInit adds it here.
		super(name, new TableModelPollableWrapper("SchedThreadPool", new ScheduledThreadPoolExecutorTableModel(exSvc)));
		
		myInit();
	}
	
	/**
	 * Initialize panel elements
	 */
	protected void myInit() {

		setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		
		add(new JLabel(name));
		
		add(excTable.getScrollPane());
		add(getUpdateButton());
	}
}
