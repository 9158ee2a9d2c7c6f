package com.calneno.sapphire.gui;

import com.calneno.logging.Logger;
import com.calneno.logging.LoggerFactory;
import com.calneno.sapphire.util.ThreadUtils;

import java.awt.event.ActionListener;
import java.lang.management.ThreadInfo;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Panel that provides a listing of known system threads. The currently
 * selected threads stack trace is displayed.
 */
public class ThreadInfoPane extends JSplitPane {

	private static final long serialVersionUID = 1L;

	/**
	 * Field initializers run before the constructor body, so thrTable exists when myInit runs.
	 */
	private final ThreadInfoTable thrTable = new ThreadInfoTable();

	private static final Logger logger = LoggerFactory.getLoggerFromCaller();

	/**
	 * Constructor
	 */
	public ThreadInfoPane() {
		// A vertical split puts the thread table above the stack trace.
		super(JSplitPane.VERTICAL_SPLIT);

		myInit();
	}

	/**
	 * Get a JButton connected to the update action
	 */
	public JButton getUpdateButton() {

		final JButton updateButton = new JButton("Update ThreadInfo");
		updateButton.addActionListener(thrTable.getUpdateActionListener());

		return updateButton;
	}

	public ActionListener getUpdateActionListener() {
		return thrTable.getUpdateActionListener();
	}

	public Runnable getUpdateRunnable() {
		return thrTable.getUpdateRunnable();
	}

	/**
	 * Get a JMenuItem connected to the update action
	 */
	public JMenuItem getUpdateMenuItem() { return getUpdateMenuItem("Update ThreadInfo"); }

	/**
	 * Get a JMenuItem connected to the update action with a custom description
	 */
	public JMenuItem getUpdateMenuItem(String desc) {

		JMenuItem menuItem = new JMenuItem(desc);
		menuItem.addActionListener(getUpdateActionListener());

		return menuItem;
	}

	/**
	 * Initialize panel elements
	 */
	protected void myInit() {

		final JTextPane stackTrace = new JTextPane();

		thrTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(final ListSelectionEvent evt) {

				// Skips intermediate events while the selection is still changing. Also skips -1,
				// which occurs when nothing is selected, for example after a refresh.
				if( evt.getValueIsAdjusting() == false && thrTable.getSelectedRow() >=0  ) {

					try {
						final ThreadInfo ti = thrTable
								.getThreadModel()
								.getRowObject(thrTable.convertRowIndexToModel(thrTable.getSelectedRow()));

						// Logs at info level on every selection change, including the full stack
						// trace below.
						logger.infoFmt("RowNum {0} {1} {2} Selected {3}"
								, evt.getFirstIndex()
								, evt.getLastIndex()
								, thrTable.getSelectedRow()
								, ti);

						final String st = ThreadUtils.getStackTrace(ti);

						logger.infoFmt("Stack Trace:\n{0}", st);

						stackTrace.setText(st);
					} catch( final Throwable t ) {
						// Any failure is logged and ignored, and the previous stack trace stays on
						// screen.
						logger.info(t, "Exception caught in stackTrace, ignored");
					}
				}
			}
		});

		this.setTopComponent(thrTable.getScrollPane());
		this.setBottomComponent(new JScrollPane(stackTrace));

		// A weight of 0.5 divides extra space evenly between the table and the stack trace.
		this.setResizeWeight(0.5);
	}

	/**
	 * Attach a systems update timer
	 */
	public void startUpdateTimer(int interval) { thrTable.startUpdateTimer(interval); }

	/**
	 * Attach a systems update timer with default interval
	 */
	public void startUpdateTimer() { startUpdateTimer(10*1000); }
}
