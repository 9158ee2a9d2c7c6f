/*
 * Binds a new PackagesTableModel to a pollable table; the wrapper constructor fills it once at
 * construction.
 */
package com.calneno.sapphire.gui;

import com.calneno.sapphire.gui.tablemodels.PackagesTableModel;

/**
 * Table listing Java system packages.
 */
public class PackagesTable extends TableModelPollableWrapper {

	private static final long serialVersionUID = 1L;

	public PackagesTable()
	{
		super("Java System Packages List", new PackagesTableModel());
	}
}
