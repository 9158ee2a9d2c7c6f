/*
 * Lists the packages the Java runtime reports through Package.getPackages, one read-only row each
 * with implementation vendor, title, version and sealed flag. updList copies a fresh snapshot into
 * a name-keyed TreeMap under pkgLock, so rows follow package-name order. The row getters read that
 * snapshot under the same lock, and the table change is fired only after the lock is released.
 */
package com.calneno.sapphire.gui.tablemodels;

import com.calneno.sapphire.gui.PackagesTable;
import com.calneno.sapphire.gui.TableModelPollable;

import java.util.Map;
import java.util.TreeMap;

public class PackagesTableModel extends TableModelPollable {
	private static final long serialVersionUID = 1L;

	private Map<String, Package> pkgsMap = new TreeMap<String, Package>();
	private String[] rows = new String[0];

	private final Object pkgLock = new Object();

	/**
	 * Get the default polling interval for table Note:  This should be overriden.
	 * @return Millis to pause during monitoring
	 */
	@Override
	public int getDefaultPollingInterval() {
		// Thirty seconds between refreshes, since the interval is in milliseconds.
		return 30000;
	}

	@Override
	public void updList() {
		synchronized (pkgLock) {
			pkgsMap.clear();
			for (Package pkg : Package.getPackages())
				pkgsMap.put(pkg.getName(), pkg);

			rows = pkgsMap.keySet().toArray(rows);
		}
		fireTableDataChanged();
	}

	public int getColumnCount() {
		return 5;
	}

	public int getRowCount() {
		synchronized (pkgLock) {
			return rows.length;
		}
	}

	public String getColumnName(int col) {
		switch (col) {
		case 0:
			return "Package";
		case 1:
			return "Vendor";
		case 2:
			return "Title";
		case 3:
			return "Version";
		case 4:
			return "Sealed?";
		}
		return "";
	}

	public Object getValueAt(int row, int col) {
		synchronized (pkgLock) {
			if (row >= rows.length || row < 0)
				return "";
			String pkgName = rows[row];
			Package pkg = pkgsMap.get(pkgName);
			switch (col) {
			case 0:
				return pkgName;
			case 1:
				// Implementation attributes come from the package's manifest, so vendor, title and
				// version are null when the jar does not declare them.
				return pkg.getImplementationVendor();
			case 2:
				return pkg.getImplementationTitle();
			case 3:
				return pkg.getImplementationVersion();
			case 4:
				return pkg.isSealed();
			}
		}

		return "";
	}

	@Override
	public boolean isCellEditable(int row, int col) {
		return false;
	}

	public static PackagesTable getJTable() {
		return new PackagesTable();
	}
}
