/*
 * Tabbed pane with sortable Methods and Properties tabs whose table models setClass switches
 * together to show a bean class's methods and properties. myInit must run before setClass, because
 * setClass calls into the models that myInit creates.
 */
package com.calneno.sapphire.gui;

import com.calneno.sapphire.gui.tablemodels.BeanMethodModel;
import com.calneno.sapphire.gui.tablemodels.BeanPropertyModel;

import java.beans.IntrospectionException;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

public class BeanInfoTableTabs extends JTabbedPane {
	private static final long serialVersionUID = 1L;
	protected BeanMethodModel methodModel = null;
	protected BeanPropertyModel propModel = null;
	
	public BeanInfoTableTabs() {
		myInit();
	}
	public BeanInfoTableTabs(String name) {
		setName(name);
		myInit();
	}
	public BeanInfoTableTabs(Class<? extends Object> c) {
		myInit();
		setClass(c);
	}
	public BeanInfoTableTabs(String name, Class<? extends Object> c) {
		setName(name);
		myInit();
		setClass(c);
	}
	/**
	 * Returns false if introspection fails. By then the method model may already have switched to
	 * the new class, and the tooltip keeps its previous text.
	 */
	public boolean setClass(Class<? extends Object> c) {
		try {
			methodModel.setClass(c);
			propModel.setClass(c);
			setToolTipText(c == null ? null : c.getName());
		} catch (IntrospectionException e) {
			return false;
		}

		return true;
	}
	public void myInit() {
		methodModel = new BeanMethodModel();
		propModel = new BeanPropertyModel();

		{
			JTable tbl = new JTable(methodModel);
			JTableUtils.setAutoSorter(tbl, true);
			this.add("Methods", new JScrollPane(tbl));
		}
		{
			JTable tbl = new JTable(propModel);
			JTableUtils.setAutoSorter(tbl, true);
			this.add("Properties", new JScrollPane(tbl));
		}
	}
}
