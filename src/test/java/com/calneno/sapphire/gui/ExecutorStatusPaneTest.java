/*
 * Tests the status panes that ExecutorStatusPaneFactory builds for an
 * AdvancedScheduledThreadPoolExecutor and for a plain ScheduledThreadPoolExecutor. Each test
 * schedules a task an hour out so that it stays queued, builds the pane on the event dispatching
 * thread, and reads cells straight from the table models by fixed column index. The advanced test
 * clicks the Run button editor and waits for the future's lastEnded before refreshing. The plain
 * test cancels its task and refreshes through the menu item to see the row disappear.
 */
package com.calneno.sapphire.gui;

import static com.calneno.sapphire.gui.GuiTestSupport.onEdt;
import static com.calneno.sapphire.gui.GuiTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.calneno.concurrent.AdvancedScheduledFuture;
import com.calneno.concurrent.AdvancedScheduledThreadPoolExecutor;
import com.calneno.concurrent.LabeledTask;

import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTable;

import org.junit.Test;

/**
 * The executor status panes over running executors, with the Run button.
 */
public class ExecutorStatusPaneTest
{
	/** A labelled job counting its runs. */
	static class Job implements Callable<Integer>, LabeledTask
	{
		/**
		 * Written by the executor thread and read by the test, hence atomic; call returns the
		 * count after this run.
		 */
		final AtomicInteger runs = new AtomicInteger();

		@Override
		public Integer call()
		{
			return runs.incrementAndGet();
		}

		@Override
		public String getLabel()
		{
			return "hourly job";
		}
	}

	@Test
	public void advancedPaneListsTasksAndItsRunButtonRunsOne() throws Exception
	{
		final AdvancedScheduledThreadPoolExecutor exec = new AdvancedScheduledThreadPoolExecutor(1);
		final Job job = new Job();
		// An initial delay and a period of one hour keep the job from running by itself during the
		// test, so only the Run button runs it.
		final AdvancedScheduledFuture<Integer> f = exec.scheduleAtFixedRate(job, 1, 1, TimeUnit.HOURS);
		final AdvancedScheduledThreadPoolExecutorStatusPane pane = onEdt(() -> ExecutorStatusPaneFactory.make("Jobs", exec));
		final JFrame frame = onEdt(() -> {
			final JFrame fr = new JFrame();
			fr.add(pane);
			fr.pack();
			fr.setVisible(true);
			return fr;
		});
		try
		{
			final JTable tasks = pane.getTable();
			final JTable queue = pane.getTable2();
			// Model columns used: 0 is the label, 3 a Boolean expected false before any run, and 6
			// the next run time matching the future; the queue table has the label in column 1.
			assertEquals(1, tasks.getRowCount());
			assertEquals("hourly job", tasks.getModel().getValueAt(0, 0));
			assertEquals(Boolean.FALSE, tasks.getModel().getValueAt(0, 3));
			assertEquals(f.getNextRun(), tasks.getModel().getValueAt(0, 6));
			assertEquals(1, queue.getRowCount());
			assertEquals("hourly job", queue.getModel().getValueAt(0, 1));

			onEdt(() -> {
				// Column 2 is a model index converted to the view; starting the edit installs the
				// cell's button editor so that it can be clicked.
				assertTrue(tasks.editCellAt(0, tasks.convertColumnIndexToView(2)));
				((JButton) tasks.getEditorComponent()).doClick();
				return null;
			});
			// The click runs the job on the executor thread, so the test polls the future until it
			// records an end.
			waitFor("the Run button's run", () -> f.getLastEnded() != null);
			assertEquals(1, job.runs.get());
			onEdt(() -> {
				final JButton update = pane.getUpdateButton();
				assertEquals("Update Jobs ThreadPool", update.getText());
				// The table is refreshed here by the button, so the run count in column 11 and the
				// non-null column 10 are checked after it.
				update.doClick();
				return null;
			});
			assertEquals(1, tasks.getModel().getValueAt(0, 11));
			assertNotNull(tasks.getModel().getValueAt(0, 10));
		}
		finally
		{
			exec.shutdownNow();
			onEdt(() -> {
				frame.dispose();
				return null;
			});
		}
	}

	@Test
	public void plainPaneListsQueuedTasks() throws Exception
	{
		final ScheduledThreadPoolExecutor exec = new ScheduledThreadPoolExecutor(1);
		// With this policy a cancel removes the task from the queue, which the empty table at the
		// end depends on.
		exec.setRemoveOnCancelPolicy(true);
		final ScheduledFuture<?> f = exec.schedule(() -> { }, 1, TimeUnit.HOURS);
		try
		{
			final ScheduledThreadPoolExecutorStatusPane pane = onEdt(() -> ExecutorStatusPaneFactory.make("Plain", exec));
			final JTable table = pane.getTable();
			assertEquals(1, table.getRowCount());
			// Column 3 holds the remaining delay; for a one-hour schedule the bounds allow up to
			// 10000 to have passed, so values between 3590000 and 3600000 pass.
			final long delay = (Long) table.getModel().getValueAt(0, 3);
			assertTrue(delay > 3590000 && delay <= 3600000);
			f.cancel(false);
			onEdt(() -> {
				// The pane is not inside a frame, so its update menu item is clicked directly.
				pane.getUpdateMenuItem().doClick();
				return null;
			});
			assertEquals(0, table.getRowCount());
		}
		finally
		{
			exec.shutdownNow();
		}
	}
}
