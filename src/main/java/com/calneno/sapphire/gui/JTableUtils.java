package com.calneno.sapphire.gui;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.JTable;

public class JTableUtils {

	/**
	 * Turn on/off auto-sorter for table. Uses reflection, so it fails
	 * gracefully when the method is not available.
	 *
	 * @return true if successful
	 */
	public static boolean setAutoSorter(JTable tbl, boolean val) {

		try {
			// The method is looked up by reflection, so a JTable without it gives false instead of
			// failing to load.
			final Method m = JTable.class.getMethod("setAutoCreateRowSorter", boolean.class);
			m.invoke(tbl, val);
			return true;
		} catch (final NoSuchMethodException e) {
		} catch (final InvocationTargetException e) {
		} catch (final IllegalAccessException e) {
		}

		// All failures end here silently, so the return value is the caller's only signal.
		return false;
	}

	/**
	 * Turn on auto-sorter for table. Uses reflection, so it fails
	 * gracefully when the method is not available.
	 *
	 * @return true if successful
	 */
	public static boolean setAutoSorter(JTable tbl) {
		return setAutoSorter(tbl, true);
	}

	/**
	 * Get index of selected model row.
	 *
	 * This works in the presence of sorting by selecting the active row and
	 * then converting the view index to the model index.
	 *
	 * If the conversion fails, it returns the index of the row that was
	 * selected in the view.
	 */
	public static int getSelectedModelRow(JTable tbl) {

		// With no selection idx is -1. The conversion either passes it through or throws, and both
		// paths return -1.
		final int idx = tbl.getSelectedRow();

		try {
			final Method m = JTable.class.getMethod("convertRowIndexToModel", int.class);
			return (Integer) m.invoke(tbl, idx);
		} catch (final NoSuchMethodException nsme) {
			nsme.printStackTrace();
		} catch (final InvocationTargetException ite) {
			ite.printStackTrace();
		} catch (final IllegalAccessException iae) {
			iae.printStackTrace();
		}

		// This fallback is a view index. It matches the model row only while the view is neither
		// sorted nor filtered.
		return idx;
	}
}
