/*
 * Shows, in a Swing table, the objects registered with the memory monitoring service, and holds
 * each one only through a weak reference so that listing it does not keep it alive. The pane
 * registers its table model as a provider, and each added object becomes a row. The collection
 * size, shallow size and deep size of a row are measured again whenever the table reads the cell,
 * and the last measured values remain once the object is collected. Additions can come from any
 * thread: they go into a synchronized list, and the array that the table reads is swapped in on
 * the event dispatch thread.
 */
package com.calneno.sapphire.memory;

import eu.javaspecialists.tjsn.memory.MemoryCounterAgent;

import java.awt.Dimension;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

public class MemoryMonitoringPane extends JPanel
{
	private static final long serialVersionUID = -7558881268314213580L;
	
	final MemSizeTableModel sizeModel = new MemSizeTableModel();

	public MemoryMonitoringPane()
	{
		myInit();
	}


	public void myInit()
	{
		this.setLayout (new BoxLayout (this, BoxLayout.PAGE_AXIS));

		this.setBorder (BorderFactory.createEmptyBorder (5, 5, 5, 5));
		// Registering before the table exists means every object the service relays from now on
		// reaches this model; each call of myInit registers again and adds another table.
		MemoryMonitoringService.advertiseNewProvider (sizeModel);
		
		{
			final JTable sizeTable = new JTable (sizeModel);
			sizeTable.setName ("Jobs");
			// Because getColumnClass reports Integer and Long for the size columns, the
			// auto-created sorter orders those columns numerically rather than as text.
			sizeTable.setAutoCreateRowSorter (true);
			final JScrollPane sizeScroll = new JScrollPane (sizeTable);
			sizeTable.setPreferredScrollableViewportSize (new Dimension (600, 200));

			this.add (sizeScroll);
		}
		
	}

	protected class MemSizeTableModel extends AbstractTableModel implements Runnable, MemoryMonitoringProvider
	{
		private static final long serialVersionUID = -2565061408916351641L;


		protected class MemObject
		{
			private String parentLabel;
			private String label;
			private WeakReference<Object> wr;
			private Class<? extends Object> type;
			/**
			 * These hold the last values measured while the target was reachable; they stay null
			 * if the target was never measured or, for the sizes, if the agent was not loaded.
			 */
			private Integer lastCollectionSize = null;
			private Long lastShallowSize = null;
			private Long lastDeepSize = null;

			protected MemObject(String parent, String name, Object target)
			{
				this.parentLabel = parent;
				this.label = name;
				this.type = target.getClass();
				// Only a weak reference is held, so the row does not stop the target from being
				// collected; the class is captured eagerly so the type name survives collection.
				this.wr = new WeakReference<Object>(target);

				// Measuring once here records the sizes while the caller still holds the target,
				// so the row has values to show even if the target is collected before the table
				// first paints. A null target has already failed at getClass().
				getCollectionSize();
				getShallowSize();
				getDeepSize();
			}
			
			public String getParentLabel() { return parentLabel; }

			public String getLabel() { return label; }

			public boolean isStillResident()
			{
				if(wr.get () != null)
					return true;
				else
					return false;
			}

			public Integer getCollectionSize()
			{
				Object o = wr.get ();
				if (o == null)
					return lastCollectionSize;

				// Collections and maps report their element or entry count, for example 3 for a
				// map with three entries; any other type clears the cached count and yields null.
				if (o instanceof Collection)
					return lastCollectionSize = ((Collection<?>)o).size ();
				else if (o instanceof Map)
					return lastCollectionSize = ((Map<?,?>)o).size ();
				else if (o instanceof Set)
					return lastCollectionSize = ((Set<?>)o).size ();
				else 
					lastCollectionSize = null;
				return null;
			}

			public String getTypeName ()
			{
				return type.getName ();
			}
			
			public Class<? extends Object> getType() { return type; }

			public Long getShallowSize()
			{
				Object o = wr.get ();
				if (o == null)
					return lastShallowSize;

				try
				{
					return lastShallowSize = MemoryCounterAgent.sizeOf(o);
				}
				catch (IllegalStateException e)
				{
					// Memory agent not loaded; the size stays unknown.
					return lastShallowSize;
				}
			}

			public Long getDeepSize()
			{
				Object o = wr.get ();
				if (o == null)
					return lastDeepSize;

				try
				{
					return lastDeepSize = MemoryCounterAgent.deepSizeOf(o);
				}
				catch (IllegalStateException e)
				{
					// Memory agent not loaded; the size stays unknown.
					return lastDeepSize;
				}
			}
		}

		/**
		 * dynRows takes additions from any thread; rows is the snapshot the table reads, and only
		 * updList replaces it.
		 */
		private List<MemObject> dynRows = Collections.synchronizedList (new ArrayList<MemObject>());
		private MemObject[] rows = new MemObject[0];

		public void addMemObject(String parentLabel, String label, Object obj)
		{
			dynRows.add (new MemObject(parentLabel, label, obj));
			// Each addition queues run() on the event dispatch thread, so the snapshot is swapped
			// and listeners are notified there rather than on the caller's thread.
			SwingUtilities.invokeLater (this);
		}
		

		@Override
		public void run()
		{
			updList ();
		}

		public void updList()
		{
			// Copying into a fresh array gives the table a fixed row count until the next update,
			// even while more objects are being added.
			rows = dynRows.toArray (new MemObject[dynRows.size ()]);
			fireTableDataChanged ();
		}

		@Override
		public int getColumnCount ()
		{
			// These seven columns must match the cases in getColumnName, getColumnClass and
			// getValueAt.
			return 7;
		}

		@Override
		public int getRowCount ()
		{
			return rows.length;
		}
		
		@Override
		public String getColumnName (int col)
		{
			switch(col)
			{
				case 0: return "Parent";
				case 1: return "Label";
				case 2: return "Resident";
				case 3: return "ClassName";
				case 4: return "Coll_Size";
				case 5: return "Shallow";
				case 6: return "Deep";
				default: return "";
			}
		}

		@Override
		public Class<?> getColumnClass (int col)
		{
			switch(col)
			{
				case 0: return String.class;
				case 1: return String.class;
				case 2: return String.class;
				case 3: return String.class;
				case 4: return Integer.class;
				case 5: return Long.class;
				case 6: return Long.class;
				default: return Object.class;
			}
		}

		@Override
		public Object getValueAt (int row, int col)
		{
			// An index outside the current snapshot yields an empty string rather than an
			// exception.
			if (row >= rows.length || row < 0)
				return "";

			MemObject r = rows[row];
			if (r == null)
				return "";

			switch(col)
			{
				case 0: return r.getParentLabel ();
				case 1: return r.getLabel();
				case 2: return r.isStillResident () ? "Yes" : "No";
				case 3: return r.getTypeName ();
				// Sizes are measured again on each cell read, so the deep size walks the object
				// graph every time the cell is painted; once the target is gone, the last values
				// are shown.
				case 4: return r.getCollectionSize ();
				case 5: return r.getShallowSize ();
				case 6: return r.getDeepSize ();
				default: return "";
			}

		}

		@Override
		public boolean isCellEditable (int row, int col)
		{
			return false;
		}

	}

}
