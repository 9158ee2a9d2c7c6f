/*
 * Tests the table helpers of this package. ListOfMapsTableModel is built from three maps with
 * differing keys and value types, and the test checks column names and classes, nulls for missing
 * keys, an empty string past the last row, and the log line for a type clash.
 * RowNumberTableModelDecorator is checked over that model and over an editable DefaultTableModel,
 * where it shifts the columns by one. OddEvenRowJTable's row colours and the date and hash code
 * renderers are read on the event dispatching thread. Button and check box renderers and editors
 * are then driven through adaptors over a four-row table, checking which cells show a button, a
 * check box or a label and what a click does.
 */
package com.calneno.sapphire.gui;

import static com.calneno.sapphire.gui.GuiTestSupport.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.calneno.sapphire.gui.tablemodels.ListOfMapsTableModel;
import com.calneno.sapphire.gui.tablerenderers.ButtonAdaptor;
import com.calneno.sapphire.gui.tablerenderers.ButtonCellEditor;
import com.calneno.sapphire.gui.tablerenderers.ButtonItemRenderer;
import com.calneno.sapphire.gui.tablerenderers.CheckBoxAdaptor;
import com.calneno.sapphire.gui.tablerenderers.CheckBoxCellEditor;
import com.calneno.sapphire.gui.tablerenderers.CheckBoxItemRenderer;
import com.calneno.sapphire.gui.tablerenderers.DateTimeRenderer;
import com.calneno.sapphire.gui.tablerenderers.HashCodeRenderer;

import java.awt.Color;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

import org.joda.time.DateTime;
import org.junit.Test;

/**
 * ListOfMapsTableModel, RowNumberTableModelDecorator, OddEvenRowJTable, and the button, check box,
 * date and hash code renderers and editors.
 */
public class TablesTest
{
	/**
	 * Captures log output from class load on, so the type clash warning can be matched.
	 */
	private static final StringWriter log = GuiTestSupport.captureLog();

	@Test
	public void listOfMapsModelWithRowNumbers()
	{
		final Map<String, Object> first = new HashMap<String, Object>();
		first.put("a", null);
		final Map<String, Object> second = new TreeMap<String, Object>();
		second.put("a", 2L);
		second.put("b", "x");
		final Map<String, Object> third = new HashMap<String, Object>();
		third.put("a", "text");
		final List<Map<String, Object>> rows = Arrays.asList(first, second, third);
		// The raw cast lets TreeMap.class pass where a Class of Map is expected.
		final ListOfMapsTableModel model = new ListOfMapsTableModel(rows, TreeMap.class.asSubclass((Class) Map.class));
		// The asserts below still read x, so the model does not see this later change to the map.
		second.put("b", "changed");
		assertEquals(2, model.getColumnCount());
		// Column a keeps Long, the type it met first, and the String in the third row is reported
		// in the log instead.
		assertEquals(Arrays.asList("a", "b", Long.class, String.class), Arrays.asList(model.getColumnName(0), model.getColumnName(1),
				model.getColumnClass(0), model.getColumnClass(1)));
		assertEquals(Arrays.asList(null, 2L, "text", null, "x", null), Arrays.asList(model.getValueAt(0, 0), model.getValueAt(1, 0),
				model.getValueAt(2, 0), model.getValueAt(0, 1), model.getValueAt(1, 1), model.getValueAt(2, 1)));
		// Row 3 is past the end, and the model returns an empty string for it rather than failing.
		assertEquals("", model.getValueAt(3, 0));
		assertTrue(log.toString(), log.toString().contains("Column a prevType java.lang.Long newType java.lang.String doesn't match"));
		assertNotNull(model.getJTable().getRowSorter());

		final RowNumberTableModelDecorator numbered = new RowNumberTableModelDecorator(model);
		// The decorator puts one extra column, Row, in front of the wrapped ones.
		assertEquals(3, numbered.getColumnCount());
		// Row numbers start at 1, so row 2 shows 3.
		assertEquals(Arrays.asList("Row", Integer.class, "a", 3), Arrays.asList(numbered.getColumnName(0), numbered.getColumnClass(0),
				numbered.getColumnName(1), numbered.getValueAt(2, 0)));
		assertEquals("x", numbered.getValueAt(1, 2));
		// The Row column is read-only.
		assertFalse(numbered.isCellEditable(0, 0));

		final DefaultTableModel editable = new DefaultTableModel(new Object[][] { { "v" } }, new Object[] { "c" });
		final RowNumberTableModelDecorator deco = new RowNumberTableModelDecorator(editable);
		final List<Integer> changed = new ArrayList<Integer>();
		deco.addTableModelListener(e -> changed.add(e.getColumn()));
		// A write to column 0, the Row column, is ignored; a write to column 1 goes through to the
		// wrapped model's column 0.
		deco.setValueAt("ignored", 0, 0);
		deco.setValueAt("w", 0, 1);
		assertTrue(deco.isCellEditable(0, 1));
		assertEquals(Arrays.asList(1, "w"), Arrays.asList(deco.getValueAt(0, 0), editable.getValueAt(0, 0)));
		// Only one event arrives, and it names column 0 for the write to decorator column 1; the
		// ignored write fires none.
		assertEquals(Arrays.asList(0), changed);
	}

	@Test
	public void oddEvenRowsAndRenderers() throws Exception
	{
		onEdt(() -> {
			final Vector<Vector<Object>> data = new Vector<Vector<Object>>();
			for (int i = 0; i < 3; i++)
				data.add(new Vector<Object>(Arrays.asList(i)));
			final OddEvenRowJTable table = new OddEvenRowJTable(data, new Vector<String>(Arrays.asList("n")));
			final DefaultTableCellRenderer r = new DefaultTableCellRenderer();
			// Row 0 is white and row 1 gets the fixed colour below, so the rows alternate.
			assertEquals(Color.WHITE, table.prepareRenderer(r, 0, 0).getBackground());
			assertEquals(new Color(0xd8, 0xdc, 0xd6), table.prepareRenderer(r, 1, 0).getBackground());
			table.setRowSelectionInterval(2, 2);
			// Selection takes precedence over the row colour.
			assertEquals(table.getSelectionBackground(), table.prepareRenderer(r, 2, 0).getBackground());

			final JTable any = new JTable();
			final DateTimeRenderer dates = new DateTimeRenderer("yyyy-MM-dd HH:mm");
			final DateTime when = new DateTime(2024, 3, 4, 5, 6);
			// A Joda DateTime and a java.util.Date render alike, and null gives an empty string.
			assertEquals("2024-03-04 05:06", text(dates.getTableCellRendererComponent(any, when, false, false, 0, 0)));
			assertEquals("2024-03-04 05:06", text(dates.getTableCellRendererComponent(any, when.toDate(), false, false, 0, 0)));
			assertEquals("", text(dates.getTableCellRendererComponent(any, null, false, false, 0, 0)));
			final HashCodeRenderer hashes = new HashCodeRenderer();
			// Numbers show as lower-case hex with 0x, including a long wider than 32 bits; a value
			// that is not a number gives an empty string.
			assertEquals(Arrays.asList("0xff", "0x10000000f", ""), Arrays.asList(text(hashes.getTableCellRendererComponent(any, 255, false, false, 0, 0)),
					text(hashes.getTableCellRendererComponent(any, 0x10000000fL, false, false, 0, 0)),
					text(hashes.getTableCellRendererComponent(any, "x", false, false, 0, 0))));
			return null;
		});
	}

	@Test
	public void buttonAndCheckBoxRenderersAndEditors() throws Exception
	{
		// r2 is disabled and a null item is blank.
		final ButtonAdaptor<String> button = new ButtonAdaptor<String>()
		{
			public boolean isEnabled(String item) { return !"r2".equals(item); }
			public boolean isBlank(String item) { return item == null; }
			public String getText() { return "Go"; }
		};
		final Map<String, Boolean> state = new HashMap<String, Boolean>();
		// Items starting with ro are not editable, items starting with off are disabled, and the
		// empty string is blank.
		final CheckBoxAdaptor<String> box = new CheckBoxAdaptor<String>()
		{
			public void setState(String item, boolean s) { state.put(item, s); }
			public boolean getState(String item) { return state.getOrDefault(item, false); }
			public boolean isEditable(String item) { return !item.startsWith("ro"); }
			public boolean isEnabled(String item) { return !item.startsWith("off"); }
			public boolean isBlank(String item) { return item.isEmpty(); }
		};
		final List<Object> clicked = new ArrayList<Object>();
		onEdt(() -> {
			// Rows: r0/on are enabled throughout; null/off are a blank button and a disabled box;
			// r2/ro are a disabled button and a read-only box; r3 has a blank box.
			final JTable table = new JTable(new DefaultTableModel(new Object[][] { { "r0", "on" }, { null, "off" }, { "r2", "ro" }, { "r3", "" } }, new Object[] { "btn", "box" }));
			table.getColumnModel().getColumn(0).setCellRenderer(ButtonItemRenderer.make(button));
			// The handler reads the row that is still being edited, so it depends on running
			// before editing stops.
			table.getColumnModel().getColumn(0).setCellEditor(ButtonCellEditor.make(button, e -> clicked.add(table.getValueAt(table.getEditingRow(), 0))));
			table.getColumnModel().getColumn(1).setCellRenderer(CheckBoxItemRenderer.make(box));
			table.getColumnModel().getColumn(1).setCellEditor(CheckBoxCellEditor.make(box, e -> clicked.add(state.get("on"))));

			assertEquals("Go", ((JButton) table.prepareRenderer(table.getCellRenderer(0, 0), 0, 0)).getText());
			// A blank item renders as a label instead of a button.
			assertTrue(table.prepareRenderer(table.getCellRenderer(1, 0), 1, 0) instanceof JLabel);
			assertTrue(table.editCellAt(0, 0));
			((JButton) table.getEditorComponent()).doClick();
			// The click ends editing, and afterwards the cell is expected to hold the button text
			// Go.
			assertFalse(table.isEditing());
			assertEquals(Arrays.asList("r0", "Go"), Arrays.asList(clicked.get(0), table.getValueAt(0, 0)));
			// a disabled item's button is shown and edited disabled, and a click does nothing
			assertFalse(table.prepareRenderer(table.getCellRenderer(2, 0), 2, 0).isEnabled());
			assertTrue(table.editCellAt(2, 0));
			((JButton) table.getEditorComponent()).doClick();
			// The disabled button's click added nothing.
			assertEquals(1, clicked.size());
			table.getCellEditor().cancelCellEditing();

			state.put("on", true);
			final JCheckBox shown = (JCheckBox) table.prepareRenderer(table.getCellRenderer(0, 1), 0, 1);
			assertTrue(shown.isSelected() && shown.isEnabled());
			assertFalse(((JCheckBox) table.prepareRenderer(table.getCellRenderer(1, 1), 1, 1)).isEnabled());
			// Row 3's empty item is blank, so it renders as a label.
			assertTrue(table.prepareRenderer(table.getCellRenderer(3, 1), 3, 1) instanceof JLabel);
			// With on removed, getState falls back to false, so the edit below is expected to flip
			// it to true.
			state.remove("on");
			// editing an enabled box flips its state; a disabled one is shown but not flipped
			assertTrue(table.editCellAt(0, 1));
			final JCheckBox editor = (JCheckBox) table.getEditorComponent();
			assertTrue(editor.isSelected() && editor.isEnabled() && state.get("on"));
			editor.doClick();
			// The check box handler saw on as true; r0 comes from the earlier button click.
			assertEquals(Arrays.asList("r0", true), clicked);
			assertTrue(table.editCellAt(1, 1));
			assertFalse(table.getEditorComponent().isEnabled());
			table.getCellEditor().cancelCellEditing();
			// The disabled item's state was never set.
			assertEquals(null, state.get("off"));
			// A read-only item still starts an edit, but its editor is a label.
			assertTrue(table.editCellAt(2, 1) && table.getEditorComponent() instanceof JLabel);
			table.getCellEditor().cancelCellEditing();
			return null;
		});
	}

	/**
	 * Callers pass only renderer components that are expected to be labels.
	 */
	private static String text(java.awt.Component c)
	{
		return ((JLabel) c).getText();
	}
}
