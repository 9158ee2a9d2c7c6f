package com.calneno.sapphire.gui.tablerenderers;

/**
 * Tells the button renderer and editor, per cell value, whether to show a button or to enable it,
 * and which label to use.
 */
public interface ButtonAdaptor<T>
{
  public boolean isEnabled(T item);
  public boolean isBlank(T item);
  public String getText();
}
