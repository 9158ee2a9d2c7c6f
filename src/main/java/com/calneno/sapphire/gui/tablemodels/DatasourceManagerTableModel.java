/*
 * Presents each data source known to a DatasourceManager as one read-only row of pool settings and
 * usage counts. updList rebuilds a name-keyed TreeMap and a matching array of names under updLock.
 * getRowCount and getValueAt read both under the same lock, so a table never mixes a row count
 * from one refresh with values from another. Rows come out in ascending name order because the
 * array is taken from the TreeMap's key set.
 */
package com.calneno.sapphire.gui.tablemodels;

import com.calneno.sapphire.DBAccess.DataSourceToken;
import com.calneno.sapphire.config.DatasourceManager;
import com.calneno.sapphire.gui.DatasourceManagerTable;
import com.calneno.sapphire.gui.TableModelPollable;

import java.util.TreeMap;

public class DatasourceManagerTableModel extends TableModelPollable {
	private static final long serialVersionUID = 1L;

	private final DatasourceManager dsnMgr;

	/**
	 * Holds one token per data source name; rowOrder maps a row position to the key used here.
	 */
	private TreeMap<String, DataSourceToken> rowTokens = new TreeMap<String, DataSourceToken>();
	private String[] rowOrder = new String[0];

	private final Object updLock = new Object();

	public DatasourceManagerTableModel(DatasourceManager dsnMgr) {
		this.dsnMgr = dsnMgr;
	}

	@Override
	public int getDefaultPollingInterval() {
		return 30000;
	}

	@Override
	public void updList() {
		synchronized (updLock) {
			rowTokens.clear();
			for (String dsn : dsnMgr.getDsnNames())
				rowTokens.put(dsn, dsnMgr.getDataSourceToken(dsn));

			rowOrder = rowTokens.keySet().toArray(new String[0]);
		}
		// Fired after leaving the lock, so listeners that read back the model do not run while
		// updLock is held.
		fireTableDataChanged();
	}

	public int getColumnCount() {
		return 9;
	}

	public int getRowCount() {
		synchronized (updLock) {
			return rowOrder.length;
		}
	}

	public String getColumnName(int col) {
		switch (col) {
		case 0:
			return "DataSource";
		case 1:
			return "MaxWait";
		case 2:
			return "Test";
		case 3:
			return "Initial";
		case 4:
			return "Idle";
		case 5:
			return "Active";
		case 6:
			return "Catalog";
		case 7:
			return "Schema";
		case 8:
			return "DatasourceObj";

		}
		return "";
	}

	public Object getValueAt(int row, int col) {
		synchronized (updLock) {
			if (row >= rowOrder.length || row < 0)
				return "";
			String dsn = rowOrder[row];
			DataSourceToken dst = rowTokens.get(dsn);
			switch (col) {
			case 0:
				return dsn;
			case 1:
				return dst.getMaxWait();
			case 2:
				// Concatenates one letter per enabled test mode, so a pool that tests on borrow
				// and while idle shows "BI" and one with no tests shows an empty string.
				return (dst.isTestOnBorrow() ? "B" : "")
						+ (dst.isTestOnReturn() ? "R" : "")
						+ (dst.isTestWhileIdle() ? "I" : "");
			case 3:
				return dst.getInitialSize();
			case 4:
				// Current count over maximum, so 3 idle connections with a limit of 8 shows "3/8".
				return dst.getNumIdle() + "/" + dst.getMaxIdle();
			case 5:
				return dst.getNumActive() + "/" + dst.getMaxActive();
			case 6:
				return dst.getDefaultCatalog();
			case 7:
				return dst.getDefaultSchema();
			case 8:
				return dst.getDataSourceToString();
			}
		}
		return "";
	}

	@Override
	public boolean isCellEditable(int row, int col) {
		return false;
	}

	public static DatasourceManagerTable getJTable(DatasourceManager dsnMgr) {
		return new DatasourceManagerTable(dsnMgr);
	}

}
