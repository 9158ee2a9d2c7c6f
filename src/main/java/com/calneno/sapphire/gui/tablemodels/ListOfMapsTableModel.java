package com.calneno.sapphire.gui.tablemodels;

import com.calneno.logging.Logger;
import com.calneno.logging.LoggerFactory;
import com.calneno.sapphire.gui.JTableUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * Allow a list of Properties or HashMap to be displayed.
 * Note:  Assumes data is not changing after this class is built.
 */
public class ListOfMapsTableModel extends AbstractTableModel {
	private static final long serialVersionUID = 1L;
	private static final Logger logger = LoggerFactory.getLoggerFromCaller();

	protected List<Map<String, Object>> data = null;
	protected String[] colNames = new String[0];
	protected Class<?>[] colTypes = new Class[0];

	protected final Object updLock = new Object();  // lock on any update to guarentee atomic


	/**
	 * Takes in a list of maps.  It will converts the data into a safe internal structure as a list of HashMaps.
	 * @param newData rows to display, one map per row
	 */
	public ListOfMapsTableModel(List<Map<String, Object>> newData) {
		// Each row is copied into a new HashMap, so later changes to the caller's maps do not
		// alter the table. The values themselves are shared.
		List<Map<String, Object>> copiedData = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : newData)
			copiedData.add(new HashMap<String, Object>(row));

		setData(copiedData);
	}


	/**
	 * Takes in a list of maps.  It will copy the data into a safe internal structure as a list of maps of the given type.
	 * @param newData rows to display, one map per row
	 * @param mapType Map type to use
	 */
	public ListOfMapsTableModel(List<Map<String, Object>> newData, Class<? extends Map<String, Object>> mapType) {
		List<Map<String, Object>> copiedData = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : newData) {
			Map<String, Object> newMap = null;
			try {
			  // mapType needs an accessible no-argument constructor. Any failure is rethrown
			  // unchecked, naming the map type.
			  newMap = mapType.newInstance();
			} catch (Exception ex) {
				throw new RuntimeException("Cannot create map for " + mapType.getName(), ex);
			}
			newMap.putAll(row);
			copiedData.add(newMap);
		}

		setData(copiedData);
	}


	/**
	 * Columns are the union of keys across all rows. A column's type is the class of its first
	 * non-null value, and a later value of a different class is only logged. The list is stored as
	 * given, not copied.
	 */
	public void setData(List<Map<String, Object>> newData) {
		synchronized (updLock) {
			// LinkedHashMap keeps columns in the order their keys are first seen. For example,
			// rows {a=null} and {a=2L, b="x"} give columns a then b, with a typed Long from the
			// second row.
			Map<String, Class<?>> newColMap = new LinkedHashMap<String, Class<?>>();

			for (Map<String, Object> row : newData) {
				for (String colName : row.keySet()) {
					if (!newColMap.containsKey(colName)) {
						if (row.get(colName) == null)
							newColMap.put(colName, null);
						else
							newColMap.put(colName, row.get(colName).getClass());
					}
					else {
						// field exists in map, but if this value still is marked null then we might wanna grab a class
						if (row.get(colName) != null) {
							if (newColMap.get(colName) == null)
								newColMap.put(colName, row.get(colName).getClass());
							else {
								// column already exists and both are not null - make sure they match types
								if (!newColMap.get(colName).equals(row.get(colName).getClass()))
									logger.warnFmt("Column {0} prevType {1} newType {2,classname} doesn''t match", colName, newColMap.get(colName).getName(), row.get(colName));
							}
						}
					}
				}
			}

			// A column that is null in every row defaults to String.
			for (String colName : newColMap.keySet()) {
				if (newColMap.get(colName) == null)
					newColMap.put(colName, String.class);
			}

			colNames = newColMap.keySet().toArray(new String[newColMap.size()]);
			colTypes = new Class<?>[newColMap.size() + 1];

			{
				int i = 0;
				for (String key : colNames) {
					colTypes[i] = newColMap.get(key);
					i++;
				}
			}

			// Data is assigned last, so nothing reads the new list before its column names and
			// types are in place.
			data = newData;
		}
	}


	public Class<?> getColumnClass(int col) {
		if (col < colTypes.length)
			return colTypes[col];
		else
			return String.class;
	}

	public String getColumnName(int col) {
		if (col < colNames.length)
			return colNames[col];
		else
			return "";
	}

	public int getColumnCount() {
		return colNames.length;
	}

	public int getRowCount() {
		synchronized (updLock) {
			return data == null ? 0 : data.size();
		}
	}

	public Object getValueAt(int row, int col) {
		synchronized (updLock) {
			// A column past the known columns returns "".
			if (col >= colNames.length)
				return "";
			String colName = colNames[col];

			// A row without this column's key yields null from get.
			if (row >= data.size() || row < 0)
				return "";

			return data.get(row).get(colName);
		}
	}

	@Override
	public boolean isCellEditable(int row, int col) {
		return false;
	}


	public JTable getJTable() {
		return getJTable(this);
	}


	public JScrollPane getScrollableJTable() {
		return getScrollableJTable(this);
	}


	/**
	 * Generic so subclasses get the same table, with JTableUtils.setAutoSorter applied.
	 */
	public static <T extends ListOfMapsTableModel> JTable getJTable(T model) {
		JTable tbl = new JTable(model);
		JTableUtils.setAutoSorter(tbl, true);
		return tbl;
	}


	public static <T extends ListOfMapsTableModel> JScrollPane getScrollableJTable(T model) {
		return new JScrollPane(getJTable(model));
	}

}
