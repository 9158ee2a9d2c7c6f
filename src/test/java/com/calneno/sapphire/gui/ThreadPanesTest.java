/*
 * Starts thirty worker threads before each test, each parked on one shared latch, and releases and
 * joins them after the test. This gives the thread panes known rows that exist and then disappear.
 * Each test builds a pane on the EDT and runs checkPane on it. The test then ends the workers,
 * refreshes through the update menu item, and uses assertNoWorkers to check that no worker row is
 * left. stopWorkers runs inside each test and again in @After. The second run does nothing:
 * countDown on a latch already at zero has no effect, and joining an ended thread returns at once.
 */
package com.calneno.sapphire.gui;

import static com.calneno.sapphire.gui.CommonUITest.column;
import static com.calneno.sapphire.gui.GuiTestSupport.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calneno.sapphire.gui.tablemodels.ThreadsTableModelPolled;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.table.TableModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * ThreadsPane, ThreadInfoPane and the polled threads model, with threads that start and end.
 */
public class ThreadPanesTest
{
	/**
	 * Counting this latch down once releases every worker, so each await returns and its thread
	 * ends.
	 */
	private final CountDownLatch stop = new CountDownLatch(1);
	/**
	 * Kept so stopWorkers can join each thread, which ensures the threads have ended before any
	 * pane is refreshed.
	 */
	private final List<Thread> workers = new ArrayList<Thread>();

	@Before
	public void startWorkers() throws Exception
	{
		// Names run from tp-worker-00 to tp-worker-29, and checkPane looks for the first and the
		// last of them.
		for (int i = 0; i < 30; i++)
		{
			final Thread t = new Thread(() -> {
				try
				{
					stop.await();
				}
				catch (InterruptedException e)
				{
					// Restores the interrupt flag; the thread ends either way.
					Thread.currentThread().interrupt();
				}
			}, String.format("tp-worker-%02d", i));
			t.start();
			workers.add(t);
		}
	}

	@After
	public void stopWorkers() throws Exception
	{
		stop.countDown();
		for (Thread t : workers)
			t.join();
	}

	@Test
	public void threadsPaneShowsTheSelectedThreadAndDropsEndedOnes() throws Exception
	{
		final ThreadsPane pane = onEdt(ThreadsPane::new);
		final ThreadsTableModelPolled polled = new ThreadsTableModelPolled();
		// The polled model is filled by updList, and in this model the thread name is column 1; in
		// ThreadsPane's own table it is column 2.
		polled.updList();
		assertTrue(column(new JTable(polled), 1).contains("tp-worker-29"));
		checkPane(pane, 2);
		// The workers must have ended before the refresh so they are no longer among the live
		// threads.
		stopWorkers();
		onEdt(() -> {
			pane.getUpdateMenuItem().doClick();
			return null;
		});
		assertNoWorkers(CommonUITest.findTable(pane), 2);
		polled.updList();
		assertNoWorkers(new JTable(polled), 1);
	}

	@Test
	public void threadInfoPaneShowsStacksSortsEveryColumnAndDropsEndedThreads() throws Exception
	{
		final ThreadInfoPane pane = onEdt(ThreadInfoPane::new);
		final JTable table = checkPane(pane, 1);
		onEdt(() -> {
			// Making each column the sort key in turn makes the sorter compare the values of every
			// column, so a column whose values cannot be compared would fail here.
			for (int c = 0; c < table.getColumnCount(); c++)
				table.getRowSorter().setSortKeys(Arrays.asList(new RowSorter.SortKey(c, SortOrder.ASCENDING)));
			return null;
		});
		stopWorkers();
		onEdt(() -> {
			pane.getUpdateMenuItem().doClick();
			return null;
		});
		assertNoWorkers(table, 1);
	}

	/**
	 * Shows the pane in a frame, checks the table is not clipped, then selects the first worker of a
	 * reverse-sorted view and checks its stack trace is the one shown.
	 */
	private JTable checkPane(JSplitPane pane, int nameCol) throws Exception
	{
		// The bottom component must be a scroll pane whose view is a JTextPane, or the cast below
		// throws.
		final JTable table = CommonUITest.findTable(pane);
		final JTextPane stack = (JTextPane) ((JScrollPane) pane.getBottomComponent()).getViewport().getView();
		final JFrame frame = onEdt(() -> {
			final JFrame f = new JFrame();
			f.add(pane);
			f.pack();
			f.setVisible(true);
			return f;
		});
		try
		{
			final List<Object> names = column(table, nameCol);
			assertTrue(names.containsAll(Arrays.asList("tp-worker-00", "tp-worker-29")));
			onEdt(() -> {
				// The preferred height must cover every row, so 40 rows at 16 px give 640.
				assertEquals(table.getRowCount() * table.getRowHeight(), table.getPreferredSize().height);
				table.getRowSorter().setSortKeys(Arrays.asList(new RowSorter.SortKey(nameCol, SortOrder.DESCENDING)));
				int row = 0;
				// Rows of non-worker threads may sort above the workers, so these are skipped; the
				// loop relies on at least one worker being listed.
				while (!table.getValueAt(row, table.convertColumnIndexToView(nameCol)).toString().startsWith("tp-worker"))
					row++;
				final String name = (String) table.getValueAt(row, table.convertColumnIndexToView(nameCol));
				table.setRowSelectionInterval(row, row);
				// The selected thread's stack must start with its quoted name and show it blocked
				// in the latch await.
				assertTrue(stack.getText(), stack.getText().startsWith("\"" + name + "\""));
				assertTrue(stack.getText(), stack.getText().contains("java.util.concurrent.CountDownLatch.await("));
				return null;
			});
		}
		finally
		{
			// Disposing in finally closes the frame even when an assertion fails.
			onEdt(() -> {
				frame.dispose();
				return null;
			});
		}
		return table;
	}

	private static void assertNoWorkers(JTable table, int nameCol) throws Exception
	{
		final TableModel m = table.getModel();
		final List<Object> names = column(table, nameCol);
		assertEquals(m.getRowCount(), names.size());
		// Reading every model cell makes a failing cell getter show up here.
		for (int r = 0; r < m.getRowCount(); r++)
			for (int c = 0; c < m.getColumnCount(); c++)
				m.getValueAt(r, c);
		assertFalse(names.toString(), names.toString().contains("tp-worker"));
	}
}
