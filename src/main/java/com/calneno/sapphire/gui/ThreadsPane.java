/*
 * Shows threads in a live table above a text pane holding the stack trace of the selected thread,
 * in a vertical split. The selection listener set up in myInit maps the selected row to the model,
 * fetches that Thread and shows its stack trace. Buttons, menu items, the runnable and the timer
 * all hand refreshing to the same table object.
 */
package com.calneno.sapphire.gui;

import com.calneno.logging.Logger;
import com.calneno.logging.LoggerFactory;
import com.calneno.sapphire.util.ThreadUtils;

import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This is the Threads pane
 *
 */
public class ThreadsPane extends JSplitPane {
    
    private static final long serialVersionUID = 1L;

    private static final Logger logger = LoggerFactory.getLoggerFromCaller();
    
    private final ThreadsTableLive thrTable = new ThreadsTableLive();
    
    public ThreadsPane() {
        super(JSplitPane.VERTICAL_SPLIT);
        // myInit runs from the constructor, so a subclass that overrides it runs before its own
        // fields are initialized.
        myInit();
    }

    public JButton getUpdateButton() {
        return getUpdateButton("Update Threads");
    }
    public JButton getUpdateButton(String desc) {
        JButton updateButton = new JButton(desc);
        // Each call builds a new button wired to the table's update listener, so several buttons
        // can refresh the same table.
        updateButton.addActionListener(getUpdateActionListener());
        return updateButton;
    }
    public JMenuItem getUpdateMenuItem() {
        return getUpdateMenuItem("Update Threads");
    }
    public JMenuItem getUpdateMenuItem(String desc) {
        JMenuItem menuItem = new JMenuItem(desc);
        menuItem.addActionListener(getUpdateActionListener());
        return menuItem;
    }

    public ActionListener getUpdateActionListener() {
        return thrTable.getUpdateActionListener();
    }

    public Runnable getUpdateRunnable()
    {
        return thrTable.getUpdateRunnable();
    }
    
    protected void myInit() {
        JTextPane stackTrace = new JTextPane();
        
        thrTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent evt) {
                // Skips events sent while the selection is still changing, and the -1 row reported
                // when nothing is selected.
                if (!evt.getValueIsAdjusting() && thrTable.getSelectedRow() >= 0) {
                    try {
                        // The view row is converted to a model row because sorting or filtering
                        // can make the two indexes differ.
                        Thread t = thrTable.getThreadModel().getRowObject(thrTable.convertRowIndexToModel(thrTable.getSelectedRow()));
                        logger.infoFmt("RowNum {0} {1} {2} Selected {3}",
                                evt.getFirstIndex(),
                                evt.getLastIndex(),
                                thrTable.getSelectedRow(),
                                t);
                        String st = ThreadUtils.getStackTrace(t);
                        logger.infoFmt("Stack Trace:\n{0}", st);
                        stackTrace.setText( st);
                    } catch (Throwable t) {
                    	logger.info(t, "Exception caught in stackTrace, ignored");
                    }
                }
            }
        });
        
        setTopComponent(thrTable.getScrollPane());
        setBottomComponent(new JScrollPane(stackTrace));
        // A weight of 0.5 splits extra height equally between the table and the trace pane.
        setResizeWeight(0.5);
    }

	/**
	 * Start a timer that updates the table every
	 * interval milliseconds.
	 * 
	 * @param interval timeout in milliseconds
	 */
	public void startUpdateTimer(int interval) {
		thrTable.startUpdateTimer(interval);
	}

	public void startUpdateTimer() {
		// The default interval is 10*1000 = 10000 ms, so the table refreshes every ten seconds.
		startUpdateTimer(10*1000);
	}
}
