/*
 * Edits a boolean table cell through a CheckBoxAdaptor, using one shared JCheckBox. Blank or
 * non-editable values get an empty JLabel instead, so they cannot be changed. For an enabled
 * value, the adaptor's setState is called as soon as editing starts, and the check box then shows
 * the state read back from the adaptor. Any action on the check box forwards the event to the
 * optional listener and then stops editing, after which the table passes the check box's selection
 * to the model.
 */
package com.calneno.sapphire.gui.tablerenderers;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class CheckBoxCellEditor<T> extends AbstractCellEditor 
                                   implements TableCellEditor, ActionListener 
{
  private static final long serialVersionUID = 1L;
  private final JCheckBox cmp = new JCheckBox();
  private final CheckBoxAdaptor<T> item;
  private final ActionListener al;
  /**
   * Package-private. The default of 1 lets a single click start editing.
   */
  int clickCountToStart = 1;
  
  public CheckBoxCellEditor(CheckBoxAdaptor<T> src)
  {
    this(src, null);
  }
  
  public CheckBoxCellEditor(CheckBoxAdaptor<T> src, ActionListener lstn) 
  {
    super();
    this.item = src;
    
    this.al = lstn;
         
    this.cmp.addActionListener(this);
  }
    
  public void actionPerformed(ActionEvent e)
  {
    if (this.al != null)
      this.al.actionPerformed(e);
    
    // Stopped after the listener runs, so the listener still sees the cell in editing.
    stopCellEditing();
  }
  
  @Override
  public Component getTableCellEditorComponent(JTable table, Object value,
                               boolean isSelected,
                               int row, int column)
 {
    if (this.item.isBlank((T) value)) return new JLabel();
    // A blank or read-only value gets a plain label that has no listener and cannot be toggled.
    if (!(this.item.isEditable((T) value))) return new JLabel();

    // A disabled box is still shown, but the toggle below is skipped, so its state is left
    // unchanged.
    this.cmp.setEnabled(this.item.isEnabled((T) value));
    
    // starting an edit on an enabled cell toggles its state
    if (this.item.isEnabled((T) value))
      item.setState((T) value, !item.getState((T) value));
    
    // Read back after the toggle. For example, a value whose state was false and is enabled
    // becomes true here and is shown checked.
    this.cmp.setSelected(this.item.getState((T) value));
 
    return this.cmp;
	
  }

  @Override
  public Object getCellEditorValue()
  {
    // Returned as a Boolean, which JTable passes to the model's setValueAt when editing stops.
    return this.cmp.isSelected();
  }
 
  @Override
  public boolean isCellEditable(EventObject anEvent) 
  {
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
  

  public static <T> CheckBoxCellEditor<T> make(CheckBoxAdaptor<T> item)
  {
    return new CheckBoxCellEditor<T>(item);
  }

  public static <T> CheckBoxCellEditor<T> make(CheckBoxAdaptor<T> item, ActionListener lstn)
  {
    return new CheckBoxCellEditor<T>(item, lstn);
  }
}
