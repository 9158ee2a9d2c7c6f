package com.calneno.sapphire.gui;

import com.calneno.swing.SingleAccumulatorRunnable;

import java.awt.Component;
import java.awt.EventQueue;
import java.lang.reflect.Field;

import javax.swing.JProgressBar;
import javax.swing.ProgressMonitor;
import javax.swing.SwingUtilities;

/**
 * ProgressMonitor that can be used in any thread.
 *
 */
public class ProgressMonitorSafe extends ProgressMonitor {

	/**
	 * Pending values are combined by keeping the larger, with null counted as absent. For example,
	 * 40 and 35 give 40, so a lower value cannot replace a higher one.
	 */
	private final SingleAccumulatorRunnable<Integer> updater = new SingleAccumulatorRunnable<Integer>() {

		/**
		 * Take maximum progress value supplied.
		 */
		@Override
		protected Integer select(Integer a, Integer b) {

			if ((a == null) && (b == null)) return null;
			else if (a == null) return b;
			else if (b == null) return a;
			else return (a.compareTo(b) > 0) ? a : b;
		}

		private boolean showingPercent = false;

		/**
		 * Set the progress value and possibly turn on percentage display
		 */
		@Override
		protected void run(Integer arg) {
			// Calls ProgressMonitor's own setProgress, skipping this class's override, which would
			// only queue the value again.
			ProgressMonitorSafe.super.setProgress(arg);

			if(showingPercent==false) {
				try {
					// myBar is a private field of ProgressMonitor, read by reflection to turn on
					// the percentage text. While the bar is null or any step throws,
					// showingPercent stays false and the attempt repeats on the next update.
					Field f = ProgressMonitor.class.getDeclaredField("myBar");
					if (f != null) {
						f.setAccessible(true);
						JProgressBar myBar = (JProgressBar) f.get(ProgressMonitorSafe.this);
						if (myBar != null) {
							myBar.setStringPainted(true);
							showingPercent = true;
						}
					} else
						showingPercent = true;
				} catch (Exception exc) {
				}
			}
		}
	};

	public ProgressMonitorSafe( Component parentComponent,
			Object message,
			String note,
			int min,
			 int max) {
		super(parentComponent, message, note, min, max);
	}

	/**
	 * Mirrors the last value given to the updater; read and written only under progLock.
	 */
	private int progress = 0;
	private final Object progLock = new Object();

	/**
	 * Get the current progress value. Note that this will not necessarily be
	 * up to date as the setter merely queues a UI update.
	 */
	public int getProgress() {

		synchronized( progLock ) {
			return progress;
		}
	}

	/**
	 * Add to the current progress value. Note that this will not necessarily be
	 * up to date as the setter merely queues a UI update.
	 */
	public int addProgress() { return addProgress(1); }

	public int addProgress(int val) {
		synchronized( progLock ) {
			// The read and write share one lock, so concurrent calls do not lose increments. For
			// example, progress 5 plus 3 queues 8. progress then takes whatever updater.add
			// returns.
			return progress = updater.add(progress+val).intValue();
		}
	}

	/**
	 * Set the current progress valued. This does not block, so the progress
	 * will be set at a later time in a separate thread.
	 */
	@Override
	public void setProgress(int nv) {
		synchronized( progLock ) {
			// No check against min or max is made here.
			progress = updater.add(nv).intValue();
		}
	}

	/**
	 * Close the dialog box. This can be safely called from any thread, of
	 * one is not available it will be called from UI thread after it is
	 * invoked for execution there.
	 */
	@Override
	public void close() {
		if( EventQueue.isDispatchThread() ) {
			// The dialog must be closed on the event thread. From other threads the close is
			// deferred, so the dialog may still be showing when this returns.
			super.close();
		} else{// Not in EventQueue.- use invokeLater
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run(){
					ProgressMonitorSafe.super.close();
				}
			});
		}
	}
}
