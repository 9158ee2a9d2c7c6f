/*
 * Tests ProgressMonitorSafe and ProgressMonitorReader. The first test holds the event dispatching
 * thread with blockEdt while it sets progress from the test thread, so no dialog work can run yet,
 * then releases the thread and checks the bar that appears. The second reads through a
 * ProgressMonitorReader, presses the dialog's button to cancel, and expects the next read to fail.
 * Popup delays are set to 0 so that the dialog appears on the first update, and find locates it
 * among the live windows.
 */
package com.calneno.sapphire.gui;

import static com.calneno.sapphire.gui.GuiTestSupport.blockEdt;
import static com.calneno.sapphire.gui.GuiTestSupport.flushEdt;
import static com.calneno.sapphire.gui.GuiTestSupport.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.io.InterruptedIOException;
import java.io.StringReader;
import java.util.concurrent.CountDownLatch;

import javax.swing.JButton;
import javax.swing.JProgressBar;

import org.junit.Test;

/**
 * ProgressMonitorSafe updated from a worker thread, and ProgressMonitorReader with cancel.
 */
public class ProgressMonitorTest
{
	@Test
	public void progressMonitorSafeKeepsTheHighestPendingValueAndShowsPercent() throws Exception
	{
		final ProgressMonitorSafe monitor = new ProgressMonitorSafe(null, "Working", "note", 0, 100);
		monitor.setMillisToDecideToPopup(0);
		monitor.setMillisToPopup(0);
		// While the event dispatching thread is blocked no queued update can run, so the values
		// read below come from the monitor's own pending state.
		final CountDownLatch release = blockEdt();
		monitor.setProgress(40);
		// A lower value after 40 is expected to leave the progress at 40, and addProgress(5) then
		// builds on it to give 45.
		monitor.setProgress(35);
		assertEquals(40, monitor.getProgress());
		assertEquals(45, monitor.addProgress(5));
		release.countDown();
		flushEdt();
		// Once the thread is released and the queue flushed, the dialog is expected to show the
		// highest pending value, 45.
		final JProgressBar bar = onEdt(() -> find(null, JProgressBar.class));
		assertNotNull("the monitor's dialog is showing", bar);
		assertEquals(45, bar.getValue());
		assertTrue(bar.isStringPainted());
		monitor.close();
		flushEdt();
		assertFalse(bar.isShowing());
	}

	@Test
	public void readerReportsCharsReadAndStopsWhenCancelled() throws Exception
	{
		// 1000 characters against a maximum of 1000, so the progress counts characters read one
		// for one.
		final ProgressMonitorReader reader = new ProgressMonitorReader(null, "Reading", new StringReader("x".repeat(1000)), 1000);
		reader.getProgressMonitor().setMillisToDecideToPopup(0);
		reader.getProgressMonitor().setMillisToPopup(0);
		final char[] buf = new char[300];
		assertEquals(300, reader.read(buf, 0, 300));
		assertEquals(300, reader.read(buf, 0, 300));
		// Two reads of 300 characters give a progress of 600.
		assertEquals(600, reader.getProgressMonitor().getProgress());
		flushEdt();
		onEdt(() -> {
			// The first showing button in any window is the monitor's, and clicking it cancels.
			find(null, JButton.class).doClick();
			return null;
		});
		try
		{
			reader.read(buf, 0, 300);
			fail("read on after cancel");
		}
		catch (InterruptedIOException expected)
		{
			// bytesTransferred is expected to hold the total read so far, including this call: 600
			// + 300 = 900.
			assertEquals(900, expected.bytesTransferred);
		}
		reader.close();
		flushEdt();
		// Closing the reader must take the dialog down, so no showing button remains.
		assertTrue(find(null, JButton.class) == null);
	}

	/** The first showing component of the type, in any window. */
	private static <T> T find(Component c, Class<T> type)
	{
		// A null component means searching every showing window.
		if (c == null)
		{
			for (java.awt.Window w : java.awt.Window.getWindows())
				if (w.isShowing() && find(w, type) != null)
					return find(w, type);
			return null;
		}
		// Only components that are showing match, so the parts of a closed dialog are not found.
		if (type.isInstance(c) && c.isShowing())
			return type.cast(c);
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents())
				if (find(child, type) != null)
					return find(child, type);
		return null;
	}
}
