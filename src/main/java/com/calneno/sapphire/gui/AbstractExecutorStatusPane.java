/*
 * Swing panel base that pairs a pool name with a polling table wrapper. It builds update buttons
 * and menu items whose listener comes from getUpdateActionListener, so a subclass that overrides
 * that method changes what every such control triggers. Timer and runnable calls pass straight
 * through to the wrapper, and the panel adds no components itself, leaving layout to subclasses.
 */
package com.calneno.sapphire.gui;

import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTable;

public abstract class AbstractExecutorStatusPane extends JPanel {
	private static final long serialVersionUID = 1L;
	protected final TableModelPollableWrapper excTable;
	protected String name;
	
	public AbstractExecutorStatusPane(String name, TableModelPollableWrapper tbl) {
		this.name = name;
		this.excTable = tbl;
	}
	/**
	 * The default label uses the pool name; for example, the name IO gives "Update IO ThreadPool".
	 */
	public JButton getUpdateButton() {
		return getUpdateButton("Update " + name + " ThreadPool");
	}
	public JButton getUpdateButton(String desc) {
		final JButton updateButton = new JButton(desc);
		updateButton.addActionListener(getUpdateActionListener());
		return updateButton;
	}
	public JMenuItem getUpdateMenuItem() {
		return getUpdateMenuItem("Update " + name + " ThreadPool");
	}
	public JMenuItem getUpdateMenuItem(String desc) {
		final JMenuItem menuItem = new JMenuItem(desc);
		menuItem.addActionListener(getUpdateActionListener());
		return menuItem;
	}
	public JTable getTable() {
		return this.excTable;
	}
	public ActionListener getUpdateActionListener() {
		return excTable.getUpdateActionListener();
	}
	public Runnable getUpdateRunnable() {
		return excTable.getUpdateRunnable();
	}
	public void startUpdateTimer() {
		excTable.startUpdateTimer();
	}
	public void startUpdateTimer(int interval) {
		excTable.startUpdateTimer(interval);
	}
}
