/*
 * Shows the tasks waiting in a ScheduledThreadPoolExecutor's queue as read-only rows of
 * description, label, hash code, remaining delay and projected next run time. Each updList turns
 * every queued RunnableScheduledFuture into an immutable RowData snapshot under updLock.
 * getValueAt fetches the snapshot under that lock and reads its fields afterwards. Delays are
 * frozen at refresh time and change only on the next poll.
 */
package com.calneno.sapphire.gui.tablemodels;

import com.calneno.collections.SortedList;
import com.calneno.concurrent.LabeledTask;
import com.calneno.sapphire.gui.TableModelPollable;
import com.calneno.sapphire.util.CompareUtils;

import java.util.Date;
import java.util.List;
import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ScheduledThreadPoolExecutorTableModel extends TableModelPollable {
	private static final long serialVersionUID = 1L;

	protected class RowData implements Comparable<RowData> {
		protected final Long delay;
		protected final String label;
		protected final Date nextRun;
		protected final String objName;
		protected final int hashCode;

		protected RowData(RunnableScheduledFuture<?> future) {
			this.delay=future.getDelay(TimeUnit.MILLISECONDS);
			// Projects the run time from the clock at snapshot time: a delay of 1500 ms taken at
			// time T gives T plus 1.5 seconds, and an overdue task with a negative delay gives a
			// time in the past.
			this.nextRun=new Date(System.currentTimeMillis()+this.delay);
			this.objName=future.toString();
			this.hashCode=future.hashCode();
			// Only tasks implementing LabeledTask carry a label; all others show "(none)".
			if (future instanceof LabeledTask)
				label=((LabeledTask)future).getLabel();
			else
				label="(none)";
		}

		@Override
		public int compareTo(RowData o) {
			return CompareUtils.compare(this.delay, o.delay, this.hashCode, o.hashCode);
		}
	}

	private List<RowData> data=SortedList.make(RowData.class);
	private final Object updLock = new Object();

	private final ScheduledThreadPoolExecutor _exSvc;

	public ScheduledThreadPoolExecutorTableModel(ScheduledThreadPoolExecutor svc) {
		this._exSvc=svc;
	}

	/**
	 * Get the default polling interval for table Note:  This should be overriden.
	 * @return Millis to pause during monitoring
	 */
	@Override
	public int getDefaultPollingInterval() {
		return 30000;
	}

	@Override
	public void updList() {
		synchronized (updLock) {
			data.clear();
			for (Runnable r : _exSvc.getQueue()) {
				// Queue entries that are not RunnableScheduledFuture have no delay to read and are
				// skipped.
				if (r instanceof RunnableScheduledFuture)
					data.add(new RowData((RunnableScheduledFuture<?>)r));
			}
		}
		super.fireTableDataChanged();
	}

	@Override
	public int getColumnCount() {
		return 5;
	}

	@Override
	public int getRowCount() {
		synchronized (updLock) {
			return data.size();
		}
	}

	@Override
	public String getColumnName(int col) {
		switch (col) {
		case 0:
			return "Object";
		case 1:
			return "Label";
		case 2:
			return "HashCode";
		case 3:
			return "Delay";
		case 4:
			return "NextRun";
		}
		return "";
	}

	@Override
	public Object getValueAt(int row, int col) {
		RowData d;
		synchronized (updLock) {
			if (row >= data.size() || row < 0)
				return "";
			d = data.get(row);
		}
		// RowData fields are final and set only in its constructor, so they can be read after the
		// lock is released.
		switch (col) {
		case 0:
			return d.objName;
		case 1:
			return d.label;
		case 2:
			return d.hashCode;
		case 3:
			return d.delay;
		case 4:
			return d.nextRun;
		}
		return "";
	}

	@Override
	public boolean isCellEditable(int row, int col) {
		return false;
	}

}
