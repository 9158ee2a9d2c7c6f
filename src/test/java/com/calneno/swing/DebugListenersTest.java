/*
 * Attaches both the logging and the printing debug listener to a list model, a table model, a
 * selection model, a column model and property-change support. It fires events on each, then
 * checks the captured log and the captured console text for each event's description. While the
 * events fire, System.err and System.out both point at one buffer, so the stream each printing
 * listener uses does not matter; both streams are restored in finally.
 */
package com.calneno.swing;

import static org.junit.Assert.assertTrue;

import com.calneno.logging.Logger;
import com.calneno.logging.LoggerFactory;
import com.calneno.sapphire.beans.DebugPropertyChangeListener;
import com.calneno.sapphire.beans.DebugPropertyChangeLoggerListener;
import com.calneno.sapphire.gui.GuiTestSupport;

import java.beans.PropertyChangeSupport;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringWriter;

import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import org.junit.Test;

/**
 * The debug listeners: each event logged through a Logger, or printed.
 */
public class DebugListenersTest
{
	/**
	 * Held for the whole class so that the log written during the test can be read back from it.
	 */
	private static final StringWriter log = GuiTestSupport.captureLog();

	@Test
	public void debugListenersLogAndPrintEachEvent() throws Exception
	{
		final Logger logger = LoggerFactory.getLogger("debug.listeners");
		final PrintStream err = System.err, out = System.out;
		final ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setErr(new PrintStream(printed, true));
		System.setOut(new PrintStream(printed, true));
		try
		{
			final DefaultListModel<String> list = new DefaultListModel<String>();
			list.addListDataListener(new DebugListDataLoggerListener(logger));
			list.addListDataListener(new DebugListDataListener());
			// Adding, setting and removing fire list events for added, changed and removed, in
			// that order.
			list.addElement("a");
			list.set(0, "b");
			list.remove(0);

			final DefaultTableModel table = new DefaultTableModel(0, 2);
			table.addTableModelListener(new DebugTableModelLoggerListener(logger));
			table.addTableModelListener(new DebugTableModelListener());
			// Adding one row fires an insert event for row 0 across all columns: column -1, rows
			// 0-0, type 1.
			table.addRow(new Object[] { 1, 2 });

			final DefaultListSelectionModel sel = new DefaultListSelectionModel();
			sel.addListSelectionListener(new DebugListSelectionLoggerListener(logger));
			sel.addListSelectionListener(new DebugListSelectionListener());
			// Selecting 3 to 4 on a new model reports firstIndex 3 and lastIndex 4.
			sel.setSelectionInterval(3, 4);

			final DefaultTableColumnModel cols = new DefaultTableColumnModel();
			cols.addColumnModelListener(new DebugTableColumnModelLoggerListener(logger));
			cols.addColumnModelListener(new DebugTableColumnModelListener());
			cols.addColumn(new TableColumn(0));
			// A margin change arrives as a ChangeEvent, not as a TableColumnModelEvent.
			cols.setColumnMargin(5);

			final PropertyChangeSupport pcs = new PropertyChangeSupport("bean");
			pcs.addPropertyChangeListener(new DebugPropertyChangeLoggerListener(logger));
			pcs.addPropertyChangeListener(new DebugPropertyChangeListener());
			// The old and new values differ in type, Integer 1 and Long 2, and the output names
			// the class of the new value.
			pcs.firePropertyChange("size", 1, 2L);
		}
		finally
		{
			System.setErr(err);
			System.setOut(out);
		}
		final String logged = log.toString();
		final String model = "javax.swing.DefaultListModel#";
		// The logger's form puts values in double quotes; the printed form checked below uses
		// single quotes.
		for (String expected : new String[] { "ListModel change " + model, " added javax.swing.event.ListDataEvent", " changed javax.swing.event.ListDataEvent",
				" removed javax.swing.event.ListDataEvent", "changed from event javax.swing.event.TableModelEvent", " column -1 rows 0-0 type 1",
				"ListSelectionChanged javax.swing.event.ListSelectionEvent", "firstIndex= 3 lastIndex= 4",
				"tableColumnModelChanged columnAdded javax.swing.event.TableColumnModelEvent", "tableColumnModelChanged columnMarginChanged javax.swing.event.ChangeEvent",
				"The source: bean changed \"size\" from \"1\" to \"2\" class \"java.lang.Long\"" })
			assertTrue(expected + " in " + logged, logged.contains(expected));
		// The model is named by its class, "#" and an integer that may be negative.
		assertTrue(logged.matches("(?s).*ListModel change javax\\.swing\\.DefaultListModel#-?\\d+ added.*"));
		final String p = printed.toString();
		// The printed form puts "class " before the model name and shows table events as bare
		// numbers.
		for (String expected : new String[] { "ListModel change class javax.swing.DefaultListModel#", " added javax.swing.event.ListDataEvent",
				"tableChanged javax.swing.event.TableModelEvent", " -1 0 0 1", "ListSelectionChanged javax.swing.event.ListSelectionEvent",
				"tableColumnModelChanged columnAdded", "The source: bean", "changed 'size' from '1' to '2' class java.lang.Long" })
			assertTrue(expected + " in " + p, p.contains(expected));
	}
}
