/*
 * Opens ExceptionUtils.showExceptionDialog from a queued EDT task and finds the shown dialog by
 * its title among all windows. The test walks the dialog's component tree for the message label,
 * the trace area and the two buttons. It checks the trace text and the clipboard copy, then
 * presses OK and waits until the call returns.
 */
package com.calneno.sapphire.util;

import static com.calneno.sapphire.gui.GuiTestSupport.onEdt;
import static com.calneno.sapphire.gui.GuiTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * ExceptionUtils' exception dialog: message, trace, copy button and OK.
 */
public class ExceptionUtilsDialogTest
{
	@Test
	public void dialogShowsTheTraceCopiesItAndClosesOnOk() throws Exception
	{
		final Exception ex = new IllegalStateException("boom");
		final AtomicBoolean returned = new AtomicBoolean();
		// Queued with invokeLater so the test thread is not waiting on this call and can find and
		// close the dialog. returned is set only once the call comes back.
		SwingUtilities.invokeLater(() -> {
			ExceptionUtils.showExceptionDialog(null, "While saving", ex);
			returned.set(true);
		});
		final List<JDialog> dialogs = new ArrayList<JDialog>();
		// Polls the window list until a showing JDialog with the expected title appears.
		waitFor("the exception dialog", () -> {
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof JDialog && "Exception Encountered".equals(((JDialog) w).getTitle()))
					dialogs.add((JDialog) w);
			return !dialogs.isEmpty();
		});
		onEdt(() -> {
			final List<Component> all = new ArrayList<Component>();
			// Pre-order walk that includes the dialog itself.
			collect(dialogs.get(0), all);
			final List<String> labels = new ArrayList<String>();
			JTextArea trace = null;
			AbstractButton copy = null, ok = null;
			// A later match replaces an earlier one, so if there are several text areas the last
			// one is used.
			for (Component c : all)
			{
				if (c instanceof JLabel)
					labels.add(((JLabel) c).getText());
				if (c instanceof JTextArea)
					trace = (JTextArea) c;
				if (c instanceof AbstractButton && "Copy to Clipboard".equals(((AbstractButton) c).getText()))
					copy = (AbstractButton) c;
				if (c instanceof AbstractButton && "OK".equals(((AbstractButton) c).getText()))
					ok = (AbstractButton) c;
			}
			assertTrue(labels.toString(), labels.contains("While saving"));
			// The trace starts with the message line and includes the exception's own line and a
			// frame from this test class.
			assertTrue(trace.getText().startsWith("Message: boom"));
			assertTrue(trace.getText().contains("java.lang.IllegalStateException: boom"));
			assertTrue(trace.getText().contains("at " + ExceptionUtilsDialogTest.class.getName()));
			copy.doClick();
			// The clipboard must hold exactly the text shown in the trace area.
			assertEquals(trace.getText(), Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
			// Copying leaves the dialog open; only OK closes it.
			assertTrue(dialogs.get(0).isShowing());
			ok.doClick();
			return null;
		});
		// Passes only after OK has made showExceptionDialog return.
		waitFor("showExceptionDialog to return", returned::get);
	}

	private static void collect(Component c, List<Component> out)
	{
		out.add(c);
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents())
				collect(child, out);
	}
}
