package com.calneno.sapphire.gui;

import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * Simple decorator for a table model, which puts a row number in the first
 * column. This does not respond to dynamic updates so only use for static
 * data (e.g. search results).
 */
public class RowNumberTableModelDecorator implements TableModel {

	private final TableModel wrapped;

	public RowNumberTableModelDecorator(TableModel model) {
		this.wrapped = model;
	}

	@Override
	public int getColumnCount() { return wrapped.getColumnCount() + 1; }

	@Override
	public int getRowCount() { return wrapped.getRowCount(); }

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {

		// Row numbers are 1-based and come from the model index, so a sorted view shows them
		// moving with their rows.
		if( columnIndex==0 ) return rowIndex+1;

		return wrapped.getValueAt(rowIndex, columnIndex-1);
	}

	/**
	 * Expose the TableModel we are wrapping.
	 */
	public TableModel getWrapped(){
		return this.wrapped;
	}

	/* *********************************************************************** *
	 * Just relay calls
	 */

	@Override
	public void addTableModelListener(TableModelListener l) {
		// Listeners are registered on the wrapped model. Its events therefore use its own column
		// indexes, which are one lower than this model's.
		wrapped.addTableModelListener(l);
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		if( columnIndex==0 ) return Integer.class;

		return wrapped.getColumnClass(columnIndex-1);
	}

	@Override
	public String getColumnName(int columnIndex) {
		// Rows are numbered under the fixed title "Row", which can match a wrapped column's name.
		if( columnIndex==0 ) return "Row";

		return wrapped.getColumnName(columnIndex-1);
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {

		if( columnIndex==0 ) return false; // Don't allow row number edits

		return wrapped.isCellEditable(rowIndex, columnIndex-1);
	}

	@Override
	public void removeTableModelListener(TableModelListener l) {
		wrapped.removeTableModelListener(l);
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {

		if( columnIndex==0 ) return; // Don't allow row number edits

		wrapped.setValueAt(aValue, rowIndex, columnIndex-1);
	}
}
