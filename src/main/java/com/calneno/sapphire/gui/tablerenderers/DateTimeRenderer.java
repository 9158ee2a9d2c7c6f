/*
 * Draws a Joda DateTime or a java.util.Date cell as text, using a pattern fixed at construction,
 * and a null value as an empty string. One JLabel is reused for every cell, so its text is set
 * again on each call.
 */
package com.calneno.sapphire.gui.tablerenderers;

import java.awt.Component;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DateTimeRenderer implements TableCellRenderer  
{
  private final DateTimeFormatter fmt;
  private final JLabel cmp = new JLabel();
  
  public DateTimeRenderer(final String format)
  {
    // Joda's forPattern throws IllegalArgumentException on an invalid pattern, so a bad format
    // fails when the renderer is built, not while drawing.
    this.fmt = DateTimeFormat.forPattern(format);
  }
  
  @Override
  public Component getTableCellRendererComponent(JTable table, Object value,
      boolean isSelected, boolean hasFocus, int row, int column) 
  {      
    if (value == null)
    {
      this.cmp.setText("");
    } else if (value instanceof DateTime) {
      this.cmp.setText(this.fmt.print((DateTime) value));
    } else if (value instanceof Date) {
      // The Date is wrapped in a DateTime in the default time zone before formatting.
      this.cmp.setText(this.fmt.print(new DateTime((Date) value)));
    }
    
    return this.cmp;
  }  
}
