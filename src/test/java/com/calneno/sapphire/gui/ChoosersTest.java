/*
 * Tests for the file chooser classes. A FileChooser's model and its bound text field are driven
 * from each side and checked against each other and against the property change events, and the
 * picture filter is probed with sample names. A PictureFileSelector dialog is opened off the test
 * thread, found among the live windows, approved, and its stored results are checked. Swing work
 * goes through onEdt so that it runs on the event dispatching thread, and flushEdt or waitFor runs
 * before any assertion that depends on queued events.
 */
package com.calneno.sapphire.gui;

import static com.calneno.sapphire.gui.GuiTestSupport.flushEdt;
import static com.calneno.sapphire.gui.GuiTestSupport.onEdt;
import static com.calneno.sapphire.gui.GuiTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The choosers' model, its binding to a text field, and the dialog.
 */
public class ChoosersTest
{
	@Test
	public void chooserModelFollowsItsTextFieldBothWays() throws Exception
	{
		final JTextField field = new JTextField();
		// The chooser is built on the event dispatching thread because it is a Swing component
		// bound to the field.
		final FileChooser chooser = onEdt(() -> new FileChooser(field));
		final List<Object> changes = new ArrayList<Object>();
		// Records every new selectedFile value in order, so the asserts below can check the first
		// and the last change.
		chooser.addPropertyChangeListener("selectedFile", e -> changes.add(e.getNewValue()));
		final File f = new File("/tmp/chosen.txt");
		onEdt(() -> {
			chooser.getModel().setSelectedFile(f);
			return null;
		});
		// The field's update may be queued as its own event, so the queue is flushed before the
		// text is read.
		flushEdt();
		assertEquals(f.getPath(), field.getText());
		onEdt(() -> {
			// the field commits when it loses the focus
			field.setText("/tmp/typed.txt");
			// Calling the field's focus listeners directly fires the commit without a window or
			// real keyboard focus.
			for (FocusListener l : field.getFocusListeners())
				l.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
			return null;
		});
		flushEdt();
		assertEquals(new File("/tmp/typed.txt"), chooser.getModel().getSelectedFile());
		// The first event is the programmatic selection and the last is the typed path; any events
		// in between are not checked.
		assertEquals(f, changes.get(0));
		assertEquals(new File("/tmp/typed.txt"), changes.get(changes.size() - 1));

		final PictureFileSelector.PictureFileFilter pics = new PictureFileSelector.PictureFileFilter();
		// A directory is expected to pass, an upper-case PNG extension to match, and jpg to be
		// accepted as well.
		assertTrue(pics.accept(new File("/tmp")) && pics.accept(new File("a.PNG")) && pics.accept(new File("b.jpg")));
		assertFalse(pics.accept(new File("c.txt")));
	}

	@Test
	public void dialogStoresTheApprovedFileFilterAndReturnValue() throws Exception
	{
		final File dir = new File(System.getProperty("java.io.tmpdir"));
		// A real file with a .png suffix is created so there is an existing picture for the
		// chooser to select.
		final File pic = File.createTempFile("chooser", ".png");
		pic.deleteOnExit();
		final PictureFileSelector selector = new PictureFileSelector("Pick");
		final AtomicReference<Integer> ret = new AtomicReference<Integer>();
		// showDialog blocks until the dialog closes, so it is started with invokeLater and its
		// result is parked in ret for the test thread to poll.
		SwingUtilities.invokeLater(() -> ret.set(selector.showDialog()));
		final AtomicReference<JFileChooser> open = new AtomicReference<JFileChooser>();
		final AtomicReference<Window> owner = new AtomicReference<Window>();
		// Scans every showing window for a JFileChooser and keeps that window's owner, so the test
		// can later check that the owner was disposed.
		waitFor("the chooser dialog", () -> {
			for (Window w : Window.getWindows())
				if (w.isShowing() && find(w) != null) {
					open.set(find(w));
					owner.set(w.getOwner());
				}
			return open.get() != null;
		});
		onEdt(() -> {
			assertEquals("Pick", open.get().getDialogTitle());
			open.get().setSelectedFile(pic);
			// Approving closes the dialog, which lets the blocked showDialog call return and fill
			// ret.
			open.get().approveSelection();
			return null;
		});
		waitFor("showDialog to return", () -> ret.get() != null);
		assertFalse("the dialog's owner frame is disposed", owner.get().isDisplayable());
		assertEquals(JFileChooser.APPROVE_OPTION, (int) ret.get());
		assertEquals(Integer.valueOf(JFileChooser.APPROVE_OPTION), selector.getModel().getReturnValue());
		assertEquals(pic.getAbsoluteFile(), selector.getModel().getSelectedFile().getAbsoluteFile());
		// The description expected of the picture filter that was active when the file was
		// approved.
		assertEquals("Valid Pictures", selector.getModel().getSelectedFileFilter().getDescription());
		assertTrue(dir.exists());

		final DirectoryChooser dirs = new DirectoryChooser("Folder");
		// makeChooser is only called and never shown, so no second dialog opens here.
		assertEquals(JFileChooser.DIRECTORIES_ONLY, dirs.makeChooser().getFileSelectionMode());
	}

	/**
	 * Depth-first search for the first JFileChooser in a component tree, or null if there is none;
	 * a matching child is searched twice, once to test it and once to return it.
	 */
	private static JFileChooser find(Component c)
	{
		if (c instanceof JFileChooser)
			return (JFileChooser) c;
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents())
				if (find(child) != null)
					return find(child);
		return null;
	}
}
