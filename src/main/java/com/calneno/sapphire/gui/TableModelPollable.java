package com.calneno.sapphire.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * Abstract class that can be used for update loop.
 */
public abstract class TableModelPollable extends AbstractTableModel implements Runnable, ActionListener {
	private static final long serialVersionUID = -3201297466893656692L;

	/**
	 * Called by both run and actionPerformed. Through a Swing Timer it runs on the event thread,
	 * but as a Runnable it runs on the caller's thread.
	 */
	abstract public void updList();

	/**
	 * This can be used as a Runnable
	 */
	@Override
	public void run() {

		updList();
	}

	/**
	 * This can be used as an action listener (e.g. to attach to a Timer)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {

		updList();
	}


	/**
	 * Get default update interval (in milliseconds). Default is 30s.
	 */
	public int getDefaultPollingInterval(){
		// 30*1000 = 30000 ms.
		return 30*1000;
	}

	/**
	 * Provision any renderers required by this table. Default does nothing,
	 * override if that is needed. The updList and provisionRenderers methods
	 * will be called by {@link com.calneno.sapphire.gui.TableModelPollableWrapper} in a
	 * constructor so they will use Java polymorphism (i.e. call the derived
	 * class implementation).
	 */
	protected void provisionRenderers(JTable table) {
		// Called from the wrapper's constructor, so overrides must not depend on the wrapper's
		// subclass fields.
		return;
	}
}
