package com.calneno.sapphire.gui.tablemodels;

/**
 * Create a TableModel for all currently running threads for Java 5
 */
public class ThreadInfoTableModel5 extends ThreadInfoTableModel {
	private static final long serialVersionUID = 1L;

	@Override
	protected long[] findDeadlockedThreads() {
		// This finds deadlocks on object monitors only.
		return mbean.findMonitorDeadlockedThreads();
	}
}
