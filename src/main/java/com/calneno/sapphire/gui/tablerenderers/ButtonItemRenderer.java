/*
 * Draws a table cell as a shared JButton whose label comes from the ButtonAdaptor. The button is
 * enabled per value, and a blank value gives an empty label. The same button instance is reused
 * for every cell, so each call resets its text and enabled state before returning it.
 */
package com.calneno.sapphire.gui.tablerenderers;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class ButtonItemRenderer<T> implements TableCellRenderer 
{
  private JButton btn = new JButton();
  private final ButtonAdaptor<T> src;
  
  public ButtonItemRenderer(ButtonAdaptor<T> src)
  {
    super();
    this.btn.setText(src.getText());
    this.src = src;
  }
  
  @Override
  public Component getTableCellRendererComponent(JTable table, Object value,
      boolean isSelected, boolean hasFocus, int row, int column)
  {
    // The cast to T is unchecked. Blank values get a fresh empty JLabel instead of the shared
    // button.
    if (this.src.isBlank((T) value)) return new JLabel();
    this.btn.setText(this.src.getText());
    this.btn.setEnabled(this.src.isEnabled((T) value));
    return this.btn;
  }
  
  public static <T> ButtonItemRenderer<T> make(ButtonAdaptor<T> src)
  {
    return new ButtonItemRenderer<T>(src);
  }
}
