/*
 * This Java 6 variant can detect deadlocks over ownable synchronizers as well as monitors. It
 * fills the UserCPU column with the thread's user-mode CPU time, and every other column comes from
 * the base class. Construction fails with a RuntimeException unless java.specification.version
 * exceeds 1.5.
 */
package com.calneno.sapphire.gui.tablemodels;

import com.calneno.sapphire.util.PropertyUtils;

import java.lang.management.ThreadInfo;

/**
 * Create a TableModel for all currently running threads for Java 6
 */
public class ThreadInfoTableModel6 extends ThreadInfoTableModel {
	private static final long serialVersionUID = 1L;

	public ThreadInfoTableModel6() {
		if (PropertyUtils.getFloatProperty(System.getProperties(), "java.specification.version", 1.5f)<=1.5f)
			throw new RuntimeException("ThreadInfoTableModel6 requires Sun Java JVM 1.6 or higher.");
	}

	@Override
	protected long[] findDeadlockedThreads() {
		// Falls back to monitor-only detection when the JVM cannot report synchronizer usage.
		if (mbean.isSynchronizerUsageSupported())
			return mbean.findDeadlockedThreads();
		else
	      return mbean.findMonitorDeadlockedThreads();
	}

	@Override
	public Object getValueAt(int row, int col) {
		synchronized (updLock) {
			if (row >= rows.length || row < 0)
				return "";
			ThreadID id = rows[row];
			// get the ThreadInfo object
			try {
				ThreadInfo ti = threadMap.get(id);
				switch (col) {
					case 4:
						return mbean.getThreadUserTime(ti.getThreadId());
					default:
						return super.getValueAt(row, col);
				}
			}
			catch (NullPointerException e) {
				return "(null)";
			}
		}
	}
}
