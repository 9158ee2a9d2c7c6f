/*
 * Draws a boolean table cell as a shared JCheckBox whose enabled flag and checked state come from
 * the CheckBoxAdaptor for the cell's value. Blank values are drawn as an empty JLabel. Because one
 * check box is reused for every cell, both properties are reset on every call.
 */
package com.calneno.sapphire.gui.tablerenderers;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class CheckBoxItemRenderer<T> implements TableCellRenderer 
{
  private JCheckBox cmp = new JCheckBox();
  private final CheckBoxAdaptor<T> item;
  
  public CheckBoxItemRenderer(CheckBoxAdaptor<T> item)
  {
    super();
    this.item = item;
  }
  
  @Override
  public Component getTableCellRendererComponent(JTable table, Object value,
		  		   		   	  boolean isSelected, boolean hasFocus, int row, int column)
  {
    // The cast to T is unchecked, so a value of another type only fails inside the adaptor.
    if (this.item.isBlank((T) value)) return new JLabel();
    this.cmp.setEnabled(this.item.isEnabled((T) value));
	this.cmp.setSelected(item.getState((T) value));
	
    return this.cmp;
  }
  
  public static <T> CheckBoxItemRenderer<T> make(CheckBoxAdaptor<T> item)
  {
    return new CheckBoxItemRenderer<T>(item);
  }
}
