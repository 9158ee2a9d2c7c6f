package com.calneno.sapphire.gui;

import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

/**
 * Panel that provides a listing of known system packages.
 */
public class PackagesPane extends JPanel {

	private static final long serialVersionUID = 1L;

	private PackagesTable pkgTable;

	/**
	 * Constructor
	 */
	public PackagesPane() {

		// myInit creates pkgTable. Every update getter dereferences it.
		myInit();
	}

	/**
	 * Get a JButton connected to the update action
	 */
	public JButton getUpdateButton() { return getUpdateButton("Update Packages"); }

	/**
	 * Get a JButton connected to the update action with a custom description
	 */
	public JButton getUpdateButton(String desc) {

		final JButton updatePkgs = new JButton(desc);
		// Each call makes a new button, but all buttons and menu items share the table model as
		// their one listener.
		updatePkgs.addActionListener(pkgTable.getUpdateActionListener());

		return updatePkgs;
	}

	/**
	 * Get a JMenuItem connected to the update action
	 */
	public JMenuItem getUpdateMenuItem() { return getUpdateMenuItem("Update Packages"); }

	/**
	 * Get a JMenuItem connected to the update action with a custom description
	 */
	public JMenuItem getUpdateMenuItem(String desc) {

		JMenuItem menuItem = new JMenuItem(desc);
		menuItem.addActionListener(getUpdateActionListener());

		return menuItem;
	}

	public ActionListener getUpdateActionListener() {
		return pkgTable.getUpdateActionListener();
	}

	public Runnable getUpdateRunnable() {
		return pkgTable.getUpdateRunnable();
	}

	/**
	 * Initialize panel elements
	 */
	protected void myInit() {

		setLayout( new BoxLayout(this, BoxLayout.PAGE_AXIS));
		setBorder( BorderFactory.createEmptyBorder(5,5,5,5) );

		pkgTable = new PackagesTable();
		// getScrollPane builds a new pane on each call, so it is added here only once.
		add( pkgTable.getScrollPane() );
	}

	/**
	 * Attach a systems update timer with the default interval
	 */
	public void startUpdateTimer() { startUpdateTimer(120*1000); }

	/**
	 * Attach a systems update timer
	 */
	public void startUpdateTimer(int interval) {
		// The interval is in milliseconds; the default of 120*1000 is two minutes. If a timer
		// already runs, the table ignores this call.
		pkgTable.startUpdateTimer(interval);
	}
}
