/*
 * Measures a long array with MemoryMonitoringService, first alone and then inside an ArrayList,
 * and reads the sizes back from the captured log text. It also checks the MemoryMonitoringPane row
 * for an object reported through addNewObject, both before and after the object is garbage
 * collected.
 */
package com.calneno.sapphire.memory;

import static com.calneno.sapphire.gui.GuiTestSupport.flushEdt;
import static com.calneno.sapphire.gui.GuiTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calneno.logging.Logger;
import com.calneno.logging.LoggerFactory;
import com.calneno.sapphire.gui.GuiTestSupport;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTable;

import org.junit.Test;

/**
 * MemoryMonitoringService sizes (through the memory-agent stand-in) and MemoryMonitoringPane rows.
 */
public class MemoryMonitoringTest
{
	/**
	 * Captured before any logging, because the size checks parse this text.
	 */
	private static final StringWriter log = GuiTestSupport.captureLog();

	@Test
	public void measureSizeLogsShallowAndDeepSizesAndTheTreeByClass() throws Exception
	{
		final Logger logger = LoggerFactory.getLogger("memory.test");
		final long[] arr = new long[100];
		// The pattern below keeps the shallow size from the line logged for "alone". Its
		// back-reference requires deep to equal shallow, since a primitive array points to
		// nothing. 100 longs take 800 bytes, so subtracting 800 leaves the array header.
		MemoryMonitoringService.measureSize(logger, "alone", arr);
		// 100 longs after the array header
		final int header = Integer.parseInt(log.toString().replaceAll("(?s).*alone: \\[J, shallow=(\\d+), deep=\\1\\n.*", "$1")) - 800;
		assertTrue(log.toString(), header >= 12 && header <= 24);

		final List<Object> holder = new ArrayList<Object>(Arrays.asList(arr, "x"));
		MemoryMonitoringService.measureSizeWithTree(logger, holder);
		// Takes the tree line for the ArrayList itself, marked by the "|" before it.
		final String line = log.toString().replaceAll("(?s).*\\|(java.util.ArrayList, shallow=\\d+, deep=\\d+)\\n.*", "$1");
		final long deep = Long.parseLong(line.replaceAll(".*deep=", ""));
		// The list holds the array, so its deep size must exceed its own shallow size plus 800
		// plus the header; "x" and the list's storage add more, which is why the check is strict.
		assertTrue(line, deep > 800 + header + Long.parseLong(line.replaceAll(".*shallow=(\\d+),.*", "$1")));
	}

	@Test
	public void paneListsReportedObjectsAndKeepsSizesAfterCollection() throws Exception
	{
		final MemoryMonitoringPane pane = new MemoryMonitoringPane();
		// The pane's first child is a scroll pane around the table.
		final JTable table = (JTable) ((javax.swing.JScrollPane) pane.getComponent(0)).getViewport().getView();
		List<String> list = new ArrayList<String>(Arrays.asList("a", "b"));
		MemoryMonitoringService.addNewObject("parent", "list", list);
		flushEdt();
		assertEquals(1, table.getRowCount());
		// The first five columns hold the parent, the name, the "Yes" live flag, the class and 2
		// for the two elements.
		assertEquals(Arrays.asList("parent", "list", "Yes", "java.util.ArrayList", 2), row(table).subList(0, 5));
		final long shallow = (Long) table.getModel().getValueAt(0, 5);
		final long deep = (Long) table.getModel().getValueAt(0, 6);
		assertTrue(shallow > 0 && deep > shallow);

		list = null;
		// System.gc is only a request, so it is repeated until the live column turns to "No".
		waitFor("the list to be collected", () -> {
			System.gc();
			return "No".equals(table.getModel().getValueAt(0, 2));
		});
		// Once the list is gone, the row keeps the sizes measured while it was live.
		assertEquals(Arrays.asList("parent", "list", "No", "java.util.ArrayList", 2, shallow, deep), row(table));
	}

	private static List<Object> row(JTable t)
	{
		final List<Object> vals = new ArrayList<Object>();
		for (int c = 0; c < t.getModel().getColumnCount(); c++)
			vals.add(t.getModel().getValueAt(0, c));
		return vals;
	}
}
