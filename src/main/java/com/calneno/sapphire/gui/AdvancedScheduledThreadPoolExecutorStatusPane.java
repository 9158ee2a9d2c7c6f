/*
 * Status panel for an AdvancedScheduledThreadPoolExecutor that shows two polled tables over the
 * same executor: one from the executor table model and one from its queue table model. Both are
 * stacked under a name label with one update button. A single Updater refreshes both tables in
 * turn and replaces the inherited listener and runnable, so the button and any menu item built
 * from this pane update both tables.
 */
package com.calneno.sapphire.gui;

import com.calneno.concurrent.AdvancedScheduledThreadPoolExecutor;
import com.calneno.sapphire.gui.tablemodels.AdvancedScheduledThreadPoolExecutorQueueTableModel;
import com.calneno.sapphire.gui.tablemodels.AdvancedScheduledThreadPoolExecutorTableModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JTable;

public class AdvancedScheduledThreadPoolExecutorStatusPane extends AbstractExecutorStatusPane {
	private static final long serialVersionUID = 1L;
	protected TableModelPollableWrapper table2;
	public AdvancedScheduledThreadPoolExecutorStatusPane(String name, AdvancedScheduledThreadPoolExecutor exSvc) {
		super(name, new TableModelPollableWrapper("AdvSchedThreadPool", new AdvancedScheduledThreadPoolExecutorTableModel(exSvc)));
		this.table2 = new TableModelPollableWrapper("AdvSched2ThreadPool", new AdvancedScheduledThreadPoolExecutorQueueTableModel(exSvc));
		myInit();
	}
	public JTable getTable2() {
		return this.table2;
	}
	@Override
	public ActionListener getUpdateActionListener() {
		return UPDATER;
	}
	@Override
	public Runnable getUpdateRunnable() {
		return UPDATER;
	}
	protected class Updater implements Runnable, ActionListener {
		public void run() {
			excTable.getUpdateRunnable().run();
			table2.getUpdateRunnable().run();
		}
		public void actionPerformed(ActionEvent e) {
			excTable.getUpdateActionListener().actionPerformed(e);
			table2.getUpdateActionListener().actionPerformed(e);
		}
	}

	/**
	 * Field initializers run right after the super constructor returns, so UPDATER is already set
	 * when myInit builds the update button that reads it.
	 */
	protected final Updater UPDATER = new Updater();

	protected void myInit() {
		this.setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
		this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		this.add(new JLabel(name));
		this.add(excTable.getScrollPane());
		this.add(table2.getScrollPane());
		this.add(getUpdateButton());
	}
	/**
	 * Starts a separate timer on each table's wrapper rather than one shared timer.
	 */
	@Override
	public void startUpdateTimer() {
		excTable.startUpdateTimer();
		table2.startUpdateTimer();
	}
	@Override
	public void startUpdateTimer(int interval) {
		excTable.startUpdateTimer(interval);
		table2.startUpdateTimer(interval);
	}
}
