/*
 * Binds a ThreadInfoTableModel from make() to a pollable table.
 */
package com.calneno.sapphire.gui;

import com.calneno.sapphire.gui.tablemodels.ThreadInfoTableModel;

/**
 * Table listing Java system threads.
 */
public class ThreadInfoTable extends TableModelPollableWrapper {

	private static final long serialVersionUID = 1L;

	public ThreadInfoTable() {
		super("Java System ThreadInfo List", ThreadInfoTableModel.make());
	}

	/**
	 * The cast holds only while the model set by the constructor has not been replaced through
	 * setModel.
	 */
	public ThreadInfoTableModel getThreadModel() {
		return (ThreadInfoTableModel) this.getModel();
	}
}
