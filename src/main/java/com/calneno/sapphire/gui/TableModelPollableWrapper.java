package com.calneno.sapphire.gui;

import java.awt.Dimension;
import java.awt.event.ActionListener;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.Timer;

/**
 * Class that wraps a JTable and a TableModelPollable so that the latter is
 * used for populating the former. Can also establish an polling timer, in
 * which case it invokes that method of the table model.
 */
public class TableModelPollableWrapper extends JTable {

	private static final long serialVersionUID = 1L;
	private final TableModelPollable ourModel;
	private Timer updTmr = null;

	public TableModelPollableWrapper(TableModelPollable model)
	{
		super();

		ourModel = model;
		// The model must be set before myInit, which provisions renderers and loads data from it.
		setModel( ourModel );
		myInit();
	}

	public TableModelPollableWrapper(String name, TableModelPollable model)
	{
		super();

		ourModel = model;
		setModel( ourModel );
		setName( name );
		myInit();
	}

	/**
	 * Initialize table settings
	 */
	public void myInit()
	{
		setPreferredScrollableViewportSize(new Dimension(600, 200));
		setRowSelectionAllowed(true);
		setColumnSelectionAllowed(false);
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// The result is ignored. Without a sorter the table shows model order, and view and model
		// indexes match.
		JTableUtils.setAutoSorter(this, true);

		// Renderers are set after setModel has created the columns.
		ourModel.provisionRenderers(this);

		// The first load runs synchronously on the thread that constructs the table.
		updateList();
	}

	/**
	 * Create a new scroll pane containing this table.
	 */
	public JScrollPane getScrollPane() {
		// Each call makes a new pane. A component has one parent, so the table ends up in the last
		// pane made.
		return (new JScrollPane( this ) );
	}

	/**
	 * Update the table from it's table model
	 */
	public void updateList() {
		ourModel.updList();
	}


	/**
	 * Get an action listener that can be attached to e.g. JButton
	 */
	public ActionListener getUpdateActionListener() { return ourModel; }

	/**
	 * Get a runnable that updates the table
	 */
	public Runnable getUpdateRunnable() { return ourModel; }

	/**
	 * Attach a systems update timer with the default interval
	 */
	public void startUpdateTimer() { startUpdateTimer(ourModel.getDefaultPollingInterval()); }

	/**
	 * Attach a systems update timer
	 */
	public void startUpdateTimer(int interval) {
		// A second call while a timer runs is ignored, even with a different interval. Call
		// stopUpdateTimer first to change it.
		if(updTmr==null) {
			// The interval is in milliseconds; the Swing Timer calls the model's actionPerformed
			// on the event thread.
			updTmr = new Timer(interval, ourModel);
			updTmr.start();
		}
	}

	/**
	 * Stop a systems update timer
	 */
	public void stopUpdateTimer() {
		if(updTmr!=null) {
			updTmr.stop();
			updTmr=null;
		}
	}

}
