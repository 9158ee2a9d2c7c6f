/*
 * Shows one shared JButton as the editor for a table cell, asking the ButtonAdaptor whether the
 * cell's value is blank, which gives an empty label, or enabled. A click on the button first
 * forwards the ActionEvent to the optional listener, then stops editing, so the table goes back to
 * its renderer. Editing starts on a mouse event with at least clickCountToStart clicks, and on any
 * non-mouse event.
 */
package com.calneno.sapphire.gui.tablerenderers;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class ButtonCellEditor<T> extends AbstractCellEditor 
                                 implements TableCellEditor, ActionListener 
{
  private static final long serialVersionUID = 1L;
  private final JButton btn = new JButton();
  private final ButtonAdaptor<T> src;
  /**
   * Package-private. With the default of 1 a single click starts editing, and 2 would require a
   * double click.
   */
  int clickCountToStart = 1;
  private final ActionListener al;
  
  public ButtonCellEditor(ButtonAdaptor<T> src)
  {
    this(src, null);
  }
  
  public ButtonCellEditor(ButtonAdaptor<T> src, ActionListener lstn) 
  {
    super();
    this.src = src;
    // Set here and again each time the editor is shown, because getText may return a different
    // label later.
    this.btn.setText(src.getText());
    
    this.al = lstn;
    
    this.btn.addActionListener(this);
  }
  
  @Override
  public Component getTableCellEditorComponent(JTable table, Object value,
      boolean isSelected, int row, int column)
  {
    // The cast to T is unchecked, so a value of the wrong type only fails inside the adaptor. A
    // blank cell gets a new JLabel with no listener, so nothing can fire.
    if (this.src.isBlank((T) value)) return new JLabel();
    this.btn.setText(this.src.getText());
    this.btn.setEnabled(this.src.isEnabled((T) value));
    return this.btn;  
  }
  
  public void actionPerformed(ActionEvent e)
  {
    if (this.al != null)
      this.al.actionPerformed(e);
    
    // Editing is stopped only after the listener has run, so the listener still sees the table
    // while the cell is in editing.
    stopCellEditing();
  }

  @Override
  public Object getCellEditorValue()
  {
    // JTable passes this value to the model's setValueAt when editing stops, so the model receives
    // the button label, not the row's value.
    return this.btn.getText();
  }
 
  @Override
  public boolean isCellEditable(EventObject anEvent) 
  {
    // For example, a single click (count 1) starts editing when clickCountToStart is 1 but not
    // when it is 2.
    if (anEvent instanceof MouseEvent) 
    {
      if (((MouseEvent)anEvent).getClickCount() >= this.clickCountToStart)
        return true;
      else
        return false;
    }
    return true;
  }
 
  @Override
  public boolean shouldSelectCell(EventObject anEvent) 
  {
    return true;
  }
 
  @Override
  public boolean stopCellEditing() 
  {
    return super.stopCellEditing();
  }
 
  @Override
  public void cancelCellEditing() 
  {
    super.cancelCellEditing();
  }
  
  public static <T> ButtonCellEditor<T> make(ButtonAdaptor<T> src)
  {
    return new ButtonCellEditor<T>(src);
  }

  public static <T> ButtonCellEditor<T> make(ButtonAdaptor<T> src, ActionListener al)
  {
    return new ButtonCellEditor<T>(src, al);
  }
}
