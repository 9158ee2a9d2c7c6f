/*
 * Panel that shows a class's simple and full name above a BeanInfoTableTabs and offers a BeanInfo
 * menu for choosing which class to show. Each item added with addBeanToMenu carries its class in a
 * SetClassListener; clicking the item calls setClass, which updates the labels and passes the
 * class on to the tabs. The menu is not added to the panel: callers get it through getMenu and
 * place it themselves.
 */
package com.calneno.sapphire.gui;

import com.calneno.sapphire.gui.tablemodels.BeanMethodModel;
import com.calneno.sapphire.gui.tablemodels.BeanPropertyModel;
import com.calneno.swing.SpringUtilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

public class BeanInfoTableTabsWithSelectorMenu extends JPanel {
	private static final long serialVersionUID = 1L;


	/**
	 * Holds the class fixed at construction, so each menu item keeps selecting the same class.
	 */
	protected class SetClassListener implements ActionListener {
		protected final Class<? extends Object> myClass;
		
		public SetClassListener(Class<? extends Object> c) {
			myClass = c;
		}
		
		public void actionPerformed(ActionEvent evt) {
			setClass(myClass);
		}
	}
	protected BeanMethodModel methodModel = null;
	protected BeanPropertyModel propModel = null;
	protected final BeanInfoTableTabs tabs = new BeanInfoTableTabs();

	protected final JLabel className = new JLabel();
	protected final JLabel simpleName = new JLabel();
	protected final JMenu menu;
	
	public BeanInfoTableTabsWithSelectorMenu() {
		this.menu = new JMenu("BeanInfo");
		myInit();
	}
	public BeanInfoTableTabsWithSelectorMenu(String name) {
		this.menu = new JMenu("BeanInfo");
		this.tabs.setName(name);
		myInit();
	}
	public BeanInfoTableTabsWithSelectorMenu(Class<? extends Object> c) {
		this.menu = new JMenu("BeanInfo");
		myInit();
		setClass(c);
	}
	public BeanInfoTableTabsWithSelectorMenu(String name, Class<? extends Object> c) {
		this.menu = new JMenu("BeanInfo");
		this.tabs.setName(name);
		myInit();
		setClass(c);
	}
	/**
	 * A null class leaves the labels showing the previous class while the tabs still receive it;
	 * the return value is the tabs' success flag.
	 */
	public boolean setClass(Class<? extends Object> c) {
		if (c != null) {
			this.className.setText(c.getName());
			this.simpleName.setText(c.getSimpleName());
			this.revalidate();
		}
		return tabs.setClass(c);
	}
	public void myInit() {
		this.setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
		this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		// Class Name line
		{
			JPanel topPane = new JPanel(new SpringLayout());
			topPane.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder("Class"),
				BorderFactory.createEmptyBorder(10, 10, 10, 10)
			));
			topPane.add(new JLabel("SimpleName"));
			topPane.add(simpleName);
			topPane.add(new JLabel("Class"));
			topPane.add(className);
			// Makes two rows of two cells, filled in add order with the label and then its value
			// in each row, using 6-pixel initial offsets and padding.
			SpringUtilities.makeCompactGrid(topPane, 2, 2, 6, 6, 6, 6);
			this.add(topPane);
		}
		this.add(tabs);
	}
	public JMenu getMenu() {
		return menu;
	}
	public void setMenuName(String name) {
		this.menu.setName(name);
	}
	/**
	 * Each call appends a new item, so adding the same name twice gives two entries.
	 */
	public void addBeanToMenu(String name, Class<? extends Object> c) {
		JMenuItem item = new JMenuItem(name);
		item.addActionListener(new SetClassListener(c));
		menu.add(item);
	}
}
