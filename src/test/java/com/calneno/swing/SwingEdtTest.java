/*
 * Tests the Swing helpers that move work onto the event dispatch thread: the listener wrappers,
 * ValueModelEDTWrapper, the accumulating runnables and JLabelSafe. It also tests how JLabelHelper
 * styles labels for mandatory fields. Most tests block the EDT, act from the test thread, check
 * that nothing has arrived, then release the latch and wait or flush before asserting. Every
 * delivery goes through record, which also notes in allOnEdt whether the call ran on the EDT.
 */
package com.calneno.swing;

import static com.calneno.sapphire.gui.GuiTestSupport.blockEdt;
import static com.calneno.sapphire.gui.GuiTestSupport.flushEdt;
import static com.calneno.sapphire.gui.GuiTestSupport.onEdt;
import static com.calneno.sapphire.gui.GuiTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.jgoodies.binding.value.ValueHolder;
import com.jgoodies.validation.view.ValidationComponentUtils;

import java.awt.Color;
import java.awt.EventQueue;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;

import org.junit.Before;
import org.junit.Test;

/**
 * The EDT listener wrappers, ValueModelEDTWrapper, the accumulators, JLabelSafe and JLabelHelper.
 */
public class SwingEdtTest
{
	/** Records what a listener got, and whether every call came on the EDT. */
	private static final List<Object> got = Collections.synchronizedList(new ArrayList<Object>());
	/**
	 * Never reset between tests, so one call off the EDT makes every later check of this flag
	 * fail.
	 */
	private static volatile boolean allOnEdt = true;

	@Before
	public void clear()
	{
		// Only the list is cleared for each test.
		got.clear();
	}

	private static void record(Object o)
	{
		allOnEdt &= EventQueue.isDispatchThread();
		got.add(o);
	}

	@Test
	public void listenerWrappersDeliverEveryEventInOrderOnTheEdt() throws Exception
	{
		final PropertyChangeListenerEDTWrapper pcl = PropertyChangeListenerEDTWrapper.wrap(e -> record(e.getNewValue()));
		final TableModelListenerEDTWrapper tml = TableModelListenerEDTWrapper.wrap(e -> record(e.getFirstRow()));
		// While the EDT is blocked, events sent from this thread can only be queued; the empty
		// list checked below shows they are not delivered synchronously.
		final CountDownLatch release = blockEdt();
		for (int i = 0; i < 3; i++)
			pcl.propertyChange(new PropertyChangeEvent(this, "p", null, "v" + i));
		final DefaultTableModel tm = new DefaultTableModel(0, 1);
		tm.addTableModelListener(tml);
		tm.addRow(new Object[] { "a" });
		tm.addRow(new Object[] { "b" });
		assertTrue("nothing delivered while the EDT is busy", got.isEmpty());
		release.countDown();
		waitFor("5 events", () -> got.size() == 5);
		// The three property events come first, then table rows 0 and 1, in the order they were
		// fired.
		assertEquals(Arrays.asList("v0", "v1", "v2", 0, 1), got);
		// on the EDT itself, delivery is immediate
		onEdt(() -> {
			pcl.propertyChange(new PropertyChangeEvent(this, "p", null, "now"));
			tml.tableChanged(new TableModelEvent(tm, 7));
			return null;
		});
		assertEquals(Arrays.asList("now", 7), got.subList(5, 7));
		assertTrue(allOnEdt);
	}

	@Test
	public void valueModelEdtWrapperRefiresChangesOnTheEdt() throws Exception
	{
		final ValueHolder holder = new ValueHolder("a");
		final ValueModelEDTWrapper wrapper = new ValueModelEDTWrapper(holder);
		// The listener is registered on the wrapper, but a change made directly on the holder
		// still reaches it.
		wrapper.addValueChangeListener(e -> record(e.getOldValue() + ">" + e.getNewValue()));
		holder.setValue("b");
		wrapper.setValue("c");
		// A write through the wrapper reaches the holder at once; only the event moves to the EDT.
		assertEquals("c", holder.getValue());
		assertEquals("c", wrapper.getValue());
		waitFor("2 events", () -> got.size() == 2);
		assertEquals(Arrays.asList("a>b", "b>c"), got);
		// After dispose, the later change on the holder adds no event. The check follows flushEdt
		// so that anything still queued has already run.
		wrapper.dispose();
		holder.setValue("d");
		flushEdt();
		assertEquals(2, got.size());
		assertTrue(allOnEdt);
	}

	@Test
	public void accumulatorsBatchAddsIntoOneRunOnTheEdt() throws Exception
	{
		// Records a copy of each batch that is passed to run.
		final AccumulativeRunnable<Integer> all = new AccumulativeRunnable<Integer>()
		{
			@Override
			protected void run(List<Integer> args)
			{
				record(new ArrayList<Integer>(args));
			}
		};
		// run receives a single value rather than a list.
		final LatestAccumulatorRunnable<String> latest = new LatestAccumulatorRunnable<String>()
		{
			@Override
			protected void run(String arg)
			{
				record("latest " + arg);
			}
		};
		CountDownLatch release = blockEdt();
		all.add(1);
		all.add(2, 3);
		latest.add("x");
		latest.add((String) null);
		latest.add("y", "z");
		release.countDown();
		flushEdt();
		// The three adds go into one run with [1, 2, 3]; the latest runnable runs once, with z,
		// the last value added.
		assertEquals(Arrays.asList(Arrays.asList(1, 2, 3), "latest z"), got);

		// a pending null is still pending: the later value is the one applied, once
		release = blockEdt();
		latest.add("x");
		latest.add((String) null);
		latest.add("y");
		release.countDown();
		flushEdt();
		assertEquals(Arrays.asList("latest y"), got.subList(2, got.size()));
		assertTrue(allOnEdt);
	}

	@Test
	public void jLabelSafeQueuesOffEdtUpdatesAndAppliesEdtUpdatesAtOnce() throws Exception
	{
		final JLabelSafe lbl = new JLabelSafe("start");
		final CountDownLatch release = blockEdt();
		// Setters called off the EDT are queued, so the text is unchanged until the EDT runs them,
		// and the last text queued is the one shown.
		lbl.setText("one");
		lbl.setText("two");
		lbl.setForeground(Color.RED);
		assertEquals("start", lbl.getText());
		release.countDown();
		flushEdt();
		assertEquals("two", lbl.getText());
		assertEquals(Color.RED, lbl.getForeground());
		// On the EDT the same setters take effect at once.
		onEdt(() -> {
			lbl.setText("three");
			lbl.setToolTipText("tip");
			lbl.setBackground(Color.BLUE);
			assertEquals("three", lbl.getText());
			assertEquals("tip", lbl.getToolTipText());
			assertEquals(Color.BLUE, lbl.getBackground());
			return null;
		});
	}

	@Test
	public void jLabelHelperFollowsTheMandatoryFlag()
	{
		final JTextField mandatory = new JTextField();
		// The field is marked mandatory before the label is made, so the label gets the mandatory
		// foreground.
		ValidationComponentUtils.setMandatory(mandatory, true);
		final JLabel lbl = JLabelHelper.createMnemonicLabel("Name", 'N', mandatory);
		assertSame(mandatory, lbl.getLabelFor());
		assertEquals('N', lbl.getDisplayedMnemonic());
		assertEquals(ValidationComponentUtils.getMandatoryForeground(), lbl.getForeground());
		// Clearing through the label also clears the flag on the field it labels, and sets the
		// label to black.
		JLabelHelper.setMandatory(lbl, false);
		assertFalse(ValidationComponentUtils.isMandatory(mandatory));
		assertEquals(Color.BLACK, lbl.getForeground());
		// A label for a field that was never marked keeps the default JLabel foreground, not
		// black.
		final Color plain = new JLabel().getForeground();
		assertEquals(plain, JLabelHelper.createMnemonicLabel("Other", 'O', new JTextField()).getForeground());
	}
}
