/*
 * Shows an Integer or any other Number cell as a hexadecimal string with a "0x" prefix, and
 * anything else as empty text. One JLabel is reused for every cell, so its text is reset on each
 * call.
 */
package com.calneno.sapphire.gui.tablerenderers;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class HashCodeRenderer implements TableCellRenderer  
{
  private final JLabel cmp = new JLabel();
  
  public HashCodeRenderer()
  {
    super();
  }
  
  @Override
  public Component getTableCellRendererComponent(JTable table, Object value,
      boolean isSelected, boolean hasFocus, int row, int column) 
  {      
    // Cleared first so that null or non-numeric values do not show the previous cell's text.
    this.cmp.setText("");
    
    if (value != null)
    {
      if (value instanceof java.lang.Integer)
      {
        Integer v = (Integer)value;
        
        // Integer.toHexString uses the unsigned 32-bit form, so -1 shows as "0xffffffff" and 255
        // as "0xff".
        this.cmp.setText(new StringBuilder("0x").append(Integer.toHexString(v)).toString());
      }
      else if (value instanceof java.lang.Number)
      {
        Number v = (Number)value;
        
        // Other Numbers are widened with longValue, so Long -1 gives "0xffffffffffffffff" and a
        // Double 255.9 is truncated to 255, giving "0xff".
        this.cmp.setText(new StringBuilder("0x").append(Long.toHexString(v.longValue())).toString());
      }
    }
    
    return this.cmp;
  }  
}
