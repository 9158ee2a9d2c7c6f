package com.calneno.sapphire.gui;

import java.awt.Color;
import java.awt.Component;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Simple table implementation that colors rows differently depending on
 * whether they are even or odd. First row (0) is even. Selected row has
 * default background.
 */
public class OddEvenRowJTable extends JTable {

	private static final long serialVersionUID = 1L;

	private Color oddRowColor  = XKCDColors.LIGHT_GREY;
	/**
	 * The setters do not repaint, so a new colour shows on the next repaint.
	 */
	private Color evenRowColor = Color.WHITE;

	/* ********************************************************************** *
	 * Constructors
	 */

	public OddEvenRowJTable()
	{
		super();
		
		// Every constructor ends with myInit. An override runs before the subclass's own field
		// initializers.
		myInit();
	}

	public OddEvenRowJTable(int numRows, int numColumns)
	{
		super(numRows, numColumns);
		
		myInit();
	}

	public OddEvenRowJTable(Object[][] rowData, Object[] columnNames)
	{
		super(rowData, columnNames);
		
		myInit();
	}

	public OddEvenRowJTable(TableModel dm, TableColumnModel cm, ListSelectionModel sm)
	{
		super(dm, cm, sm);
		
		myInit();
	}

	public OddEvenRowJTable(TableModel dm, TableColumnModel cm)
	{
		super(dm, cm);
		
		myInit();
	}

	public OddEvenRowJTable(TableModel dm)
	{
		super(dm);
		
		myInit();
	}

	@SuppressWarnings("rawtypes")
	public OddEvenRowJTable(Vector<? extends Vector> rowData, Vector<?> columnNames)
	{
		super(rowData, columnNames);
		
		myInit();
	}

	/* ********************************************************************** *
	 * Custom colored table
	 */

	/**
	 * Getter for odd row color
	 */
	public Color getOddRowColor() { return oddRowColor; }

	/**
	 * Setter for odd row color
	 */
	public void setOddRowColor(Color c) { oddRowColor = c; }

	/**
	 * Getter for even row color
	 */
	public Color getEvenRowColor() { return evenRowColor; }

	/**
	 * Setter for even row color
	 */
	public void setEvenRowColor(Color c) { evenRowColor = c; }

	/**
	 * Do extra customization (nothing for now)
	 */
	protected void myInit() {
	}

	/* *********************************************************************** *
	 * Overrides
	 */

	/**
	 * Override prepareRenderer to provide custom coloring
	 */
	@Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column)
    {
        // Selected cells keep the colours set by super.prepareRenderer.
        final Component comp = super.prepareRenderer(renderer, row, column);

        if( isCellSelected(row, column) == true )
        	return comp;

        // The row is the view index, so stripes follow the visible order after sorting. Rows 0, 2
        // and 4 take evenRowColor, rows 1 and 3 take oddRowColor. Every unselected cell is
        // coloured here, so the renderer never keeps a colour from an earlier cell.
        comp.setBackground((row % 2) == 0 ? evenRowColor : oddRowColor);

        return comp;
    }

}
