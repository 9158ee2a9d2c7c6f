/*
 * Shows every live JVM thread as a read-only row of state, CPU time, blocking and waiting
 * statistics, lock details, suspension and deadlock membership, all read through the platform
 * ThreadMXBean. Under updLock, updList clears the map and has _enumAllThreads fill it with one
 * ThreadInfo per thread keyed by ThreadID. It then copies the keys into rows in name-then-id order
 * and asks the subclass for deadlocked ids. The table change is fired outside the lock, and make
 * picks the subclass from java.specification.version.
 */
package com.calneno.sapphire.gui.tablemodels;

import com.calneno.sapphire.gui.TableModelPollable;
import com.calneno.sapphire.util.ArrayUtils;
import com.calneno.sapphire.util.PropertyUtils;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;
import java.util.Map;
import java.util.TreeMap;

/**
 * Create a TableModel for all currently running threads
 */
public abstract class ThreadInfoTableModel extends TableModelPollable {
	private static final long serialVersionUID = 1L;

	protected Map<ThreadID, ThreadInfo> threadMap = new TreeMap<ThreadID, ThreadInfo>();
	protected final static ThreadMXBean mbean = ManagementFactory.getThreadMXBean();
	protected long[] deadlocks;

	protected ThreadID[] rows = new ThreadID[0];

	protected final Object updLock = new Object();

	@Override
	public int getDefaultPollingInterval() {
		return 30000;
	}

	@Override
	public void updList() {
		synchronized (updLock) {
			threadMap.clear();
			_enumAllThreads();
			rows = threadMap.keySet().toArray(new ThreadID[0]);
			deadlocks = findDeadlockedThreads();
		}
		fireTableDataChanged();
	}

	/**
	 * Update the threads in the list
	 */
	protected void _enumAllThreads() {
		for (long id : mbean.getAllThreadIds()) {
			ThreadInfo ti;
			ThreadID tid;
			try {
				// Integer.MAX_VALUE requests the full stack trace of each thread.
				ti = mbean.getThreadInfo(id, Integer.MAX_VALUE);
				// A thread that ended after getAllThreadIds yields a null ThreadInfo, which makes
				// the ThreadID constructor throw NullPointerException; the catch then drops that
				// thread.
				tid = new ThreadID(ti);
			}
			catch (NullPointerException e) {
				// no info available for this thread; skip it
				continue;
			}
			threadMap.put(tid, ti);
		}
	}

	public int getColumnCount() {
		return 13;
	}

	public int getRowCount() {
		synchronized (updLock) {
			return rows.length;
		}
	}

	public Class<?> getColumnClass(int col) {
		switch (col) {
		case 0:
		case 3:
		case 4:
		case 5:
		case 6:
		case 9:
		case 10:
			return Long.class;
		case 2:
			return Thread.State.class;
		case 1:
		case 7:
		case 8:
		default:
			return String.class;
		case 11:
		case 12:
			return Boolean.class;
		}
	}

	public String getColumnName(int col) {
		switch (col) {
		case 0:
			return "Id";
		case 1:
			return "ThreadName";
		case 2:
			return "State";
		case 3:
			return "CPU";
		case 4:
			return "UserCPU";
		case 5:
			return "BlkCnt";
		case 6:
			return "BlkTm";
		case 7:
			return "LckNm";
		case 8:
			return "LckOwn";
		case 9:
			return "WaitCnt";
		case 10:
			return "WaitTm";
		case 11:
			return "Susp";
		case 12:
			return "Deadlocked";
		}
		return "";
	}

	public ThreadID getRowID(int row) {
		synchronized (updLock) {
			if (row >= rows.length || row < 0)
				return null;
			return rows[row];
		}
	}

	public ThreadInfo getRowObject(int row) {
		synchronized (updLock) {
			if (row >= rows.length || row < 0)
				return null;
			try {
				return threadMap.get(rows[row]);
			}
			catch (NullPointerException e) {
				return null;
			}
		}
	}

	public Object getValueAt(int row, int col) {
		synchronized (updLock) {
			if (row >= rows.length || row < 0)
				return "";
			ThreadID id = rows[row];
			// The name comes from the ThreadID key before any ThreadInfo lookup, so it shows even
			// when no info is found.
			if (col == 1)	// threadname (should be in ID)
				return id.getName();
			// get the ThreadInfo object
			try {
				ThreadInfo ti = threadMap.get(id);
				switch (col) {
					case 0:
						return ti.getThreadId();
					case 1:
						return id.getName();
					case 2:
						return ti.getThreadState();
					case 3:
						// CPU time is queried live from the bean when the cell is read rather than
						// taken from the stored snapshot, so it reflects a later moment than the
						// other columns.
						return mbean.getThreadCpuTime(ti.getThreadId());
					case 4:
						return "";
					case 5:
						return ti.getBlockedCount();
					case 6:
						return ti.getBlockedTime();
					case 7:
						return ti.getLockName();
					case 8:
						return ti.getLockOwnerName();
					case 9:
						return ti.getWaitedCount();
					case 10:
						return ti.getWaitedTime();
					case 11:
						return ti.isSuspended();
					case 12:
						return ArrayUtils.contains(deadlocks, ti.getThreadId());
				}
			}
			catch (NullPointerException e) {
				// A row whose ThreadInfo is missing from the map leaves ti null, and any column
				// that needs it then shows "(null)".
				return "(null)";
			}
		}
		return "(err)";
	}

	@Override
	public boolean isCellEditable(int row, int col) {
		return false;
	}

	protected abstract long[] findDeadlockedThreads();


	public static ThreadInfoTableModel make() {
		// Any version above 1.5 selects the Java 6 model, with 1.5 as the fallback value passed
		// in; "1.6" gives ThreadInfoTableModel6 and "1.5" gives ThreadInfoTableModel5.
		return PropertyUtils.getFloatProperty(System.getProperties(), "java.specification.version", 1.5f)>1.5f ? new ThreadInfoTableModel6() : new ThreadInfoTableModel5();
	}
}
