/*
 * Builds the bean tabs, and the tabs with a selector menu, on the event dispatch thread and reads
 * their tables and labels back. The first tab lists a class's methods and the second its
 * properties. The selector menu switches the class shown, and a grid above the tabs shows the
 * simple name and class name.
 */
package com.calneno.sapphire.gui;

import static com.calneno.sapphire.gui.CommonUITest.column;
import static com.calneno.sapphire.gui.GuiTestSupport.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.junit.Test;

/**
 * BeanInfoTableTabs and BeanInfoTableTabsWithSelectorMenu.
 */
public class BeanInfoTableTabsTest
{
	/** A bean with one read-write property. */
	public static class Sample
	{
		/**
		 * The getter and setter pair make one property, colour; getClass adds the class property.
		 */
		public String getColour() { return null; }
		public void setColour(String c) { }
	}

	@Test
	public void tabsListMethodsAndPropertiesAndTheMenuSwitchesClass() throws Exception
	{
		onEdt(() -> {
			final BeanInfoTableTabs tabs = new BeanInfoTableTabs("beans", Sample.class);
			assertEquals("Methods", tabs.getTitleAt(0));
			assertEquals(Sample.class.getName(), tabs.getToolTipText());
			assertTrue(column(table(tabs, 0), 1).contains("setColour"));
			assertEquals("[class, colour]", column(table(tabs, 1), 1).toString());
			// Clearing the class is expected to return true and to empty both tables.
			assertTrue(tabs.setClass(null));
			assertNull(tabs.getToolTipText());
			assertEquals(0, table(tabs, 0).getRowCount() + table(tabs, 1).getRowCount());

			final BeanInfoTableTabsWithSelectorMenu selector = new BeanInfoTableTabsWithSelectorMenu("selector");
			selector.addBeanToMenu("Sample", Sample.class);
			selector.addBeanToMenu("String", String.class);
			assertEquals(2, selector.getMenu().getItemCount());
			selector.getMenu().getItem(0).doClick();
			final List<String> labels = new ArrayList<String>();
			labels(selector, labels);
			// Labels are collected depth first, skipping the tabs, so the grid's four labels come
			// out as caption, value, caption, value.
			assertEquals("[SimpleName, Sample, Class, " + Sample.class.getName() + "]", labels.toString());
			// Component 0 is the label grid and component 1 the tabs.
			final BeanInfoTableTabs inner = (BeanInfoTableTabs) selector.getComponent(1);
			assertEquals("[class, colour]", column(table(inner, 1), 1).toString());
			selector.getMenu().getItem(1).doClick();
			// String shows a bytes property, from getBytes.
			assertTrue(column(table(inner, 1), 1).toString(), column(table(inner, 1), 1).contains("bytes"));
			// the grid lays the four labels out in two rows
			final Container grid = (Container) selector.getComponent(0);
			grid.setSize(grid.getPreferredSize());
			grid.doLayout();
			assertEquals(grid.getComponent(0).getY(), grid.getComponent(1).getY());
			// Labels 2 and 3 sit below labels 0 and 1, and the right-hand column starts past the
			// left one.
			assertTrue(grid.getComponent(2).getY() > grid.getComponent(0).getY() + grid.getComponent(0).getHeight());
			assertTrue(grid.getComponent(1).getX() > grid.getComponent(2).getX() + grid.getComponent(2).getWidth());
			assertEquals(grid.getComponent(1).getX(), grid.getComponent(3).getX());
			return null;
		});
	}

	private static JTable table(BeanInfoTableTabs tabs, int tab)
	{
		// Each tab holds a scroll pane whose view is the table.
		return (JTable) ((JScrollPane) tabs.getComponentAt(tab)).getViewport().getView();
	}

	private static void labels(Component c, List<String> out)
	{
		// Stops at the tabs so that their labels do not mix in.
		if (c instanceof JLabel)
			out.add(((JLabel) c).getText());
		else if (c instanceof Container && !(c instanceof BeanInfoTableTabs))
			for (Component child : ((Container) c).getComponents())
				labels(child, out);
	}
}
