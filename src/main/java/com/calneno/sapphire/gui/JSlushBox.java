package com.calneno.sapphire.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListSelectionModel;

/**
 * Slush Box implementation with two list boxes and two buttons. Can be used to
 * allow a user to select a set of elements from a collection.
 */
public class JSlushBox {

	/**
	 * Constructor
	 */
	public JSlushBox(DefaultListModel a_source_model, DefaultListModel a_dest_model) {
		sourceModel = a_source_model;
		destModel = a_dest_model;
		sourceObj = new JList(sourceModel);
		destObj = new JList(destModel);
		// Each mover is bound to one direction, and the same object serves as mouse listener and
		// button action, so a double-click and a button press move items the same way.
		srcToDest = new SlushBoxMove(sourceObj, destObj);
		destToSrc = new SlushBoxMove(destObj, sourceObj);

		// Multiple interval selection lets the button action move several non-adjacent items at
		// once.
		sourceObj.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		sourceObj.addMouseListener(srcToDest);
		destObj.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		destObj.addMouseListener(destToSrc);
	}

	/**
	 * Get list of source items
	 */
	public JList getSourceList() { return sourceObj; }

	/**
	 * Get list of destination items
	 */
	public JList getDestinationList() { return destObj; }

	/**
	 * Get list of source items
	 */
	public DefaultListModel getSourceModel() { return sourceModel; }

	/**
	 * Get list of destination items
	 */
	public DefaultListModel getDestinationModel() { return destModel; }

	/**
	 * Get action listener that can be attached to e.g. JButton
	 */
	public ActionListener getButtonSourceToDestination() { return srcToDest; }

	/**
	 * Get action listener that can be attached to e.g. JButton
	 */
	public ActionListener getButtonDestinationToSource() { return destToSrc; }

	/* *********************************************************************** *
	 * Implementation details and supporting classes
	 */

	protected final DefaultListModel sourceModel;
	protected final DefaultListModel destModel;
	protected final JList sourceObj;
	protected final JList destObj;

	protected final SlushBoxMove srcToDest;
	protected final SlushBoxMove destToSrc;

	/**
	 * Move items from one list to the other
	 */
	protected class SlushBoxMove extends MouseAdapter implements ActionListener {

		protected final JList source;
		protected final JList dest;
		protected final DefaultListModel source_model;
		protected final DefaultListModel dest_model;

		/**
		 * Constructor
		 */
		public SlushBoxMove(JList src, JList dst) {
			source = src;
			dest = dst;
			// The casts require both lists to be built on a DefaultListModel; any other model
			// makes construction throw ClassCastException.
			source_model = (DefaultListModel) src.getModel();
			dest_model = (DefaultListModel) dst.getModel();
		}

		/**
		 * Action that move selected items
		 */
		public void actionPerformed( ActionEvent e ) {

			// The selection is taken as an array before the loop, because each removal changes the
			// list and its selection. With nothing selected the array is empty and nothing moves.
			Object[] selItems = source.getSelectedValues();

			for( Object item: selItems ) {
				// removeElement drops the first equal element, so with duplicate values the copy
				// removed may not be the one selected.
				source_model.removeElement( item );
				dest_model.addElement( item );
			}

			return;
		}

		/**
		 * Allow double-clicking on an item to move it to the other list
		 */
		@Override
		public void mouseClicked( MouseEvent e ) {

			if( e.getClickCount() == 2 ) {

				// locationToIndex returns the nearest cell, and -1 only when the list is empty.
				int index = source.locationToIndex( e.getPoint() );
				if( index < 0 || !source.getCellBounds( index, index ).contains( e.getPoint() ) )
					return;

				// The item is looked up by index but removed by value, so with duplicates an
				// earlier equal copy is the one removed.
				Object item = source_model.getElementAt( index );
				source_model.removeElement( item );
				dest_model.addElement( item );
			}

			return;
		}
	}
}
