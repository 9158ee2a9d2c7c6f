package com.calneno.sapphire.gui.tablerenderers;

/**
 * Lets the check-box renderer and editor read and write a boolean per cell value and decide
 * whether it is shown, editable or enabled.
 */
public interface CheckBoxAdaptor<T>
{
	public void setState(T item, boolean state);
	public boolean getState(T item);
	public boolean isEditable(T item);
	public boolean isEnabled(T item);
	public boolean isBlank(T item);
}
