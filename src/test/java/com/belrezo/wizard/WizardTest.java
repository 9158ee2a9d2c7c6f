/*
 * Drives a two-page wizard through its buttons in a modal WizardDialog and in a WizardFrame, and
 * checks the return code and which buttons are enabled. showModalDialog blocks until the wizard
 * ends, so showModal runs it on a thread of its own and waits until the dialog is showing. Each
 * click and each state check then runs on the Swing event thread through invokeAndWait, and the
 * FutureTask yields the return code once the dialog ends. The frame's showDialog does not block,
 * so that test reads getReturnCode directly.
 */
package com.belrezo.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** A two-page wizard driven by its buttons, in a modal WizardDialog and in a WizardFrame. */
public class WizardTest {

	/**
	 * assertState compares visibility against these two labels; JUnit 4 makes a new test instance
	 * per method, so no test sees another's pages.
	 */
	private final JLabel page1 = new JLabel("Page one");
	private final JLabel page2 = new JLabel("Page two");

	@Test
	public void dialogNextBackNextFinish() throws Exception {
		WizardDialog wizard = twoPages(WizardDialog::new);
		// showModal returns only after the dialog is showing, so the clicks below cannot reach the
		// wizard before its buttons exist on screen.
		FutureTask<Integer> shower = showModal(wizard);
		nextBackNextFinish(wizard);
		assertEnded(shower, Wizard.FINISH_RETURN_CODE);
	}

	@Test
	public void dialogCancelledOrClosed() throws Exception {
		WizardDialog wizard = twoPages(WizardDialog::new);
		FutureTask<Integer> shower = showModal(wizard);
		click(wizard, "Next");
		// Cancel pressed on the second page still ends the modal call with the cancel code.
		click(wizard, "Cancel");
		assertEnded(shower, Wizard.CANCEL_RETURN_CODE);

		WizardDialog closed = twoPages(WizardDialog::new);
		shower = showModal(closed);
		// A window-closing event is handled like Cancel: the modal call returns
		// CANCEL_RETURN_CODE.
		SwingUtilities.invokeAndWait(() -> closed.getDialog().dispatchEvent(
				new WindowEvent(closed.getDialog(), WindowEvent.WINDOW_CLOSING)));
		assertEnded(shower, Wizard.CANCEL_RETURN_CODE);
	}

	@Test
	public void frameNextBackNextFinish() throws Exception {
		WizardFrame wizard = twoPages(WizardFrame::new);
		try {
			// showDialog returns while the frame stays up, which is why the frame test needs no
			// thread or FutureTask.
			SwingUtilities.invokeAndWait(wizard::showDialog);
			assertTrue(wizard.getDialog().isShowing());
			nextBackNextFinish(wizard);
			assertEquals(Wizard.FINISH_RETURN_CODE, wizard.getReturnCode());
			// Finish disposes the window, so afterwards it is no longer displayable.
			assertFalse(wizard.getDialog().isDisplayable());
		} finally {
			// dispose only: a closing event would run the frame's EXIT_ON_CLOSE
			SwingUtilities.invokeAndWait(wizard.getDialog()::dispose);
		}
	}

	/** Drives the buttons Next, Back, Next, Finish, checking the page and buttons on the way. */
	private void nextBackNextFinish(Wizard wizard) throws Exception {
		// Back, Next and Finish are enabled in this pattern: page one allows only Next, page two
		// allows Back and Finish but not Next.
		assertState(wizard, page1, false, true, false);
		click(wizard, "Next");
		assertState(wizard, page2, true, false, true);
		click(wizard, "Back");
		assertState(wizard, page1, false, true, false);
		click(wizard, "Next");
		// Finish is pressed from page two; there is no state check after it because the wizard has
		// ended.
		click(wizard, "Finish");
	}

	/**
	 * Lets twoPages take WizardDialog::new or WizardFrame::new, so the wizard is built inside the
	 * event-thread task.
	 */
	private interface Maker<W extends Wizard> {
		W make();
	}

	private <W extends Wizard> W twoPages(Maker<W> maker) throws Exception {
		// A lambda cannot assign a local variable, so the wizard is handed out through this
		// one-element array; invokeAndWait returns only after the task has run.
		Object[] made = new Object[1];
		SwingUtilities.invokeAndWait(() -> {
			W w = maker.make();
			w.registerWizardPage("one", page1);
			w.registerWizardPage("two", page2);
			made[0] = w;
		});
		@SuppressWarnings("unchecked")
		W w = (W) made[0];
		return w;
	}

	/** Shows the dialog modally from a thread of its own; returns once it is showing. */
	private static FutureTask<Integer> showModal(WizardDialog wizard) throws Exception {
		// The FutureTask keeps the int that showModalDialog returns, so assertEnded can read it
		// later.
		FutureTask<Integer> shown = new FutureTask<>(wizard::showModalDialog);
		new Thread(shown).start();
		waitFor(wizard.getDialog());
		return shown;
	}

	private static void assertEnded(FutureTask<Integer> shown, int expected) throws Exception {
		// The 10-second timeout makes a wizard that never ends fail with a TimeoutException
		// instead of hanging the test.
		assertEquals(expected, (int) shown.get(10, TimeUnit.SECONDS));
	}

	private static void waitFor(Window w) throws InterruptedException {
		// Polls at most 200 times, 50 ms apart, so it waits about 10 seconds before failing.
		for (int i = 0; i < 200 && !w.isShowing(); i++) {
			Thread.sleep(50);
		}
		assertTrue("wizard not shown", w.isShowing());
	}

	private static void click(Wizard wizard, String text) throws Exception {
		SwingUtilities.invokeAndWait(() -> find(wizard.getDialog(), text).doClick());
	}

	/**
	 * Depth-first search over nested containers; returns the first button whose text matches
	 * exactly, or null when none does.
	 */
	private static AbstractButton find(Container c, String text) {
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
				return (AbstractButton) child;
			}
			if (child instanceof Container) {
				AbstractButton b = find((Container) child, text);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	private void assertState(Wizard wizard, JLabel shown, boolean back, boolean next, boolean finish)
			throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			assertTrue(shown.isVisible());
			// The page not expected must be hidden, so exactly one of the two labels shows.
			assertFalse((shown == page1 ? page2 : page1).isVisible());
			assertEquals(back, find(wizard.getDialog(), "Back").isEnabled());
			assertEquals(next, find(wizard.getDialog(), "Next").isEnabled());
			assertEquals(finish, find(wizard.getDialog(), "Finish").isEnabled());
		});
	}
}
