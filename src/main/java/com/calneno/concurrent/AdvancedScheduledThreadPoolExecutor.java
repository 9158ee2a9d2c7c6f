/*
 * Schedules tasks whose next run time is worked out after each run, and keeps every task it
 * creates in a list until a cancelled one is seen to be finished. Each schedule method builds a
 * task wrapper, adds it to allFutures and calls doSchedule, which asks the subclass for the next
 * time and schedules the wrapper itself after that delay through _schedule. When that fires, call
 * runs the user command, records its times, result or error, and calls doSchedule again unless the
 * task was cancelled or superseded. Cancelling starts a TaskCleanup job that polls until the task
 * is done and then drops it from the list. The wrapper's own lock guards future, runner and
 * cancelled, and the list has its own lock.
 */
package com.calneno.concurrent;

import com.calneno.sapphire.taskscheduler.iterators.ScheduleIterator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Delayed;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class AdvancedScheduledThreadPoolExecutor extends DefaultScheduledThreadPoolExecutor {

	/**
	 * Adapts a user Runnable or Callable into a task that reschedules itself; subclasses supply
	 * only the next run time and isPeriodic. The current future changes on each reschedule, so
	 * callers hold this wrapper rather than any one future.
	 */
	protected abstract class AdvancedScheduledFutureTask<V> implements AdvancedScheduledFuture<V>, Callable<V>, LabeledTask {
		protected final Callable<V> command;
		/**
		 * Keeps the caller's own object, so the instanceof checks for TaskCancelledListener,
		 * TaskDoneListener, NextRunAwareTask and LabeledTask see it rather than the Callable built
		 * from a Runnable.
		 */
		protected final Object runOrCallable;
		/**
		 * The future for the pending or running firing; doSchedule and runNow replace it, and call
		 * compares it with its own copy to tell whether it was superseded.
		 */
		protected ScheduledFuture<V> future;
		/**
		 * Set by cancel; from then on getDelay and compareTo report the cleanup job's timing
		 * instead of the task's.
		 */
		protected ScheduledFuture<Boolean> cleanupFuture = null;

		/**
		 * whether or not this is cancelled.  Note this is different than this.future, which can
		 * reschedule itself and NOT be canceled.
		 * 
		 */
		protected boolean cancelled = false; 
		
		/**
		 * The thread inside call, or null; read and written only under this wrapper's lock and
		 * used to refuse overlapping runs.
		 */
		protected Thread runner = null;
		/**
		 * doSchedule copies started and ended into these, so they hold the previous run's times
		 * while started may already describe a run in progress.
		 */
		protected volatile Date lastStarted = null;
		protected volatile Date lastEnded = null;
		protected volatile V lastRet = null;
		protected volatile Throwable lastExc = null;

		protected volatile Date nextRun = null;
		protected volatile Date started = null;
		protected volatile Date ended = null;

		public AdvancedScheduledFutureTask(Runnable command, V result) {
			this.command = RunnableAdapter.callable(command, result);
			this.runOrCallable = command;
		}

		public AdvancedScheduledFutureTask(Callable<V> command) {
			this.command = command;
			this.runOrCallable = command;
		}

		@Override
		public ScheduledFuture<V> getCurrentFuture() {
			return future;
		}
		
		/**
		 * Only the latest run counts: a successful run sets lastExc back to null, so an older
		 * error is no longer thrown.
		 */
		@Override
		public synchronized V getLastResult() throws Throwable {
			if (lastExc != null)
				throw lastExc;

			return lastRet;
		}

		@Override
		public synchronized Thread getRunningThread() {
			return runner;
		}
		
		/**
		 * Gives null after a failed run, because call clears lastRet whenever it records an error.
		 */
		@Override
		public V getLastResultQuietly() {
			return lastRet;
		}

		@Override
		public Throwable getLastException() {
			return lastExc;
		}

		@Override
		public Date getStarted() {
			return started;
		}

		@Override
		public Date getEnded() {
			return ended;
		}

		@Override
		public Date getNextRun() {
			return nextRun;
		}

		@Override
		public Date getLastStarted() {
			return lastStarted;
		}

		@Override
		public Date getLastEnded() {
			return lastEnded;
		}

		/**
		 * After cancel the delay is the cleanup job's; before the first scheduling neither future
		 * exists and -1 is returned.
		 */
		@Override
		public synchronized long getDelay(TimeUnit unit) {
			if (cleanupFuture != null)
				return cleanupFuture.getDelay(unit);
			if (future != null)
				return future.getDelay(unit);
			return -1;
		}

		/**
		 * With neither future set, getDelay gives -1, so against a task 500 ms away this returns
		 * -1 and sorts first.
		 */
		@Override
		public synchronized int compareTo(Delayed o) {
			if (cleanupFuture != null)
				return cleanupFuture.compareTo(o);
			if (future != null)
				return future.compareTo(o);
			// easy way to calc min.
			long thisDelay = getDelay(TimeUnit.MILLISECONDS);
			long thatDelay = o.getDelay(TimeUnit.MILLISECONDS);
			return (thisDelay < thatDelay ? -1 : (thisDelay > thatDelay ? 1 : 0));
		}

		/**
		 * Marks the wrapper cancelled, stops and dequeues the pending future, tells a
		 * TaskCancelledListener command, then schedules a TaskCleanup 60 seconds out. It returns
		 * true every time, and each call schedules another cleanup and replaces cleanupFuture. If
		 * a run is in progress, call sees the flag when it finishes and does not reschedule.
		 */
		@Override
		public synchronized boolean cancel(boolean mayInterruptIfRunning) {
			cancelled = true;
			if (this.future != null) {
				logger.verboseFmt("cancel future {hex,{0,hashcode}}", this.future);
				this.future.cancel(mayInterruptIfRunning);
				// Also removes the future from the executor's work queue, so the cancelled entry
				// does not stay queued until its delay runs out.
				AdvancedScheduledThreadPoolExecutor.this.getQueue().remove(this.future);
			}
			if (runOrCallable instanceof TaskCancelledListener)
				((TaskCancelledListener)runOrCallable).cancel(mayInterruptIfRunning);
			TaskCleanup cln = new TaskCleanup(this);
			// in 60 seconds, check to see if the job cleaned up properly
			cleanupFuture = _schedule(cln, 60, TimeUnit.SECONDS);
			if (cleanupFuture instanceof PrettyRunnableScheduledFuture)
				((PrettyRunnableScheduledFuture)cleanupFuture).setUserData(cln);
			return true;
		}

		/**
		 * runNow cancels the old future but installs a new one before returning, so it does not
		 * make this true; only cancel or a cancel from outside on the current future does.
		 */
		@Override
		public synchronized boolean isCancelled() {
			if (cancelled || (future != null && future.isCancelled()))
				return true;
			return false;
		}

		/**
		 * Between runs the current future is the pending next firing, so a periodic task reads as
		 * not done until doSchedule stops replacing it.
		 */
		@Override
		public synchronized boolean isDone() {
			if (future == null || future.isDone()) // no future, not started.  no new future, done
				return true;
			return false;
		}

		@Override
		public synchronized boolean isRunning() {
			if (runner != null)
				return true;
			return false;
		}
		
		@Override
		public boolean ranOnce() {
			// A task counts as having run once any run has ended, whatever it returned.
			if (ended == null)
				return false;
			return true;
		}

		@Override
		public V get() throws InterruptedException, ExecutionException {
			// A non-null last result returns at once. Otherwise this waits, without holding the
			// task's lock that the run needs, on the current future, which after rescheduling is
			// the next run, not the one just finished.
			ScheduledFuture<V> f;
			synchronized(this) {
				if (lastRet != null)
					return lastRet;
				f = future;
			}
			if (f == null) // not started yet
				return null;
			return f.get();
		}

		/**
		 * The timeout covers only the wait on the current future; a non-null last result or an
		 * unscheduled task returns without waiting.
		 */
		@Override
		public V get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException,
		TimeoutException {
			ScheduledFuture<V> f;
			synchronized(this) {
				if (lastRet != null)
					return lastRet;
				f = future;
			}
			if (f == null) // not started yet
				return null;
			return f.get(timeout, unit);
		}

		/**
		 * Under the lock it refuses the cancelled, externally cancelled and already-running cases,
		 * then claims runner and notes its future. The command runs outside the lock, so getters
		 * and cancel are not blocked meanwhile. A failed run is still rescheduled before its error
		 * is rethrown, so the next firing is queued even though this firing's future fails.
		 */
		@Override
		public V call() throws Exception {
			ScheduledFuture<V> ourFuture;
			synchronized(this)
			{
				// The cancelled flag wins even when the current future is live, for example one
				// made by runNow after cancel.
				if (cancelled) {
					logger.verbose("Trying to run cancelled job, bugging out");
					if (future != null) {
						logger.verboseFmt("jobstart cancel future {hex,{0,hashcode}}", future);
						future.cancel(true); // stopping the scheduling
						AdvancedScheduledThreadPoolExecutor.this.getQueue().remove(future);
					}
					return null;
				}

				if (future != null && future.isCancelled()) {
					// no run, no reschedule requested
					logger.verbose("Trying to run cancelled job/future, bugging out");
					return null;
				}

				// Two firings overlapping on different threads would otherwise run the command at
				// once; the later one returns null and does not reschedule.
				if (runner != null) {
					logger.verboseFmt("{hex,{0,hashcode}}: Job is already running on thread {1}, bugging out", future, runner.getName());
					return null;
				}

				runner = Thread.currentThread();
				// The future current when this run began; comparing it later with future shows
				// whether another future has taken its place.
				ourFuture = future;
			}
			
			try {
				// ended is set in the finally, so a run that throws still counts for ranOnce.
				started = Calendar.getInstance().getTime();
				V result = null;
				try {
					logger.verboseFmt("Running cmd future {hex,{0,hashcode}}", ourFuture);
					result = command.call();
				} finally {
					ended = Calendar.getInstance().getTime();
				}
				// Both branches set lastExc and lastRet together, so the pair always describes the
				// latest run only.
				lastExc = null;
				lastRet = result;
			} catch (Throwable t) {
				logger.errorFmt(t, "failed running task {0}", command);
				lastExc = t;
				lastRet = null;
			}

			synchronized(this)
			{
				// the runner is going to stop eventually
				runner = null;
				// The three exits below return null without rescheduling: the wrapper was
				// cancelled, the fired future was cancelled from outside, or a newer future has
				// replaced it.
				if (cancelled) {
					if (ourFuture != null) {
						logger.verboseFmt("jobdone cancel future {hex,{0,hashcode}}", ourFuture);
						ourFuture.cancel(true); // stopping the scheduling
					}
					return null;
				}
				else if (ourFuture != null && ourFuture.isCancelled())
				{
					// if cancelled from the outside, then we bug out and dont re-run
					logger.verboseFmt("jobdone future iscancelled {hex,{0,hashcode}}", ourFuture);
					return null;
				}
				else if (future != ourFuture)
				{
					// a new task was already submitted, 
					// presumably it was done by --> runNow()
					// so this task no longer has the ball.  bugging out
					logger.verboseFmt("Our future, {hex,{0,hashcode}}, no longer has the ball.  Future {hex,{1,hashcode}} has superceded it.  Not rescheduling ourselves.", ourFuture, future);
					return null;
				}
			}

			// to rerun ourselves
			logger.verboseFmt("{hex,{0,hashcode}} Rescheduling {1}", ourFuture, getLabel());
			doSchedule();
			// Wrapping the stored error makes this firing's future complete exceptionally, so a
			// caller waiting on it in get sees an ExecutionException.
			if (lastExc != null)
				throw new Exception("Error from task", lastExc);
			return lastRet;
		}

		/**
		 * Returns the next run time in epoch milliseconds, or zero or less to end the schedule;
		 * doSchedule calls it once per scheduling, so implementations may advance their state on
		 * each call.
		 */
		protected abstract long _getTimeMsOfNextExecution();

		public abstract boolean isPeriodic();

		/**
		 * Ignored while a run is in progress. Otherwise the pending future is cancelled and
		 * dequeued and the wrapper is scheduled 10 ms out; that run ends with future still equal
		 * to its own, so it reschedules from the subclass's next time, which for a fixed-rate task
		 * keeps the original cadence. A cancelled task still gets a new future here, but call sees
		 * the flag and does not run.
		 */
		@Override
		public synchronized void runNow() {
			if (runner != null) {
				logger.infoFmt("RunNow requested, however, {0} job is already running on thread {1}, ignoring request.", getLabel(), runner.getName());
				return;
			}
			if (this.future != null) {
				logger.verboseFmt("RunNow - cancel future {hex,{0,hashcode}}", this.future);
				this.future.cancel(true); // stopping the scheduling ONLY
				AdvancedScheduledThreadPoolExecutor.this.getQueue().remove(this.future);
			}
			this.future = _schedule(this, 10, TimeUnit.MILLISECONDS); // slight delay
			if (this.future instanceof PrettyRunnableScheduledFuture)
				((PrettyRunnableScheduledFuture)this.future).setUserData(this);
			logger.verboseFmt("new scheduled future {hex,{0,hashcode}}", this.future);
		}

		/**
		 * Copies the finished run's times into lastStarted and lastEnded. A next time of zero or
		 * less ends the schedule, tells a TaskDoneListener task, and future keeps its old, finished
		 * value.
		 */
		protected synchronized void doSchedule()
		{
			lastStarted = started;
			lastEnded = ended;
			long nextTm = _getTimeMsOfNextExecution();
			if (nextTm <= 0) {
				logger.debugFmt("Task {0} will not be rescheduled, interval is {1}", command, nextTm);
				if (runOrCallable instanceof TaskDoneListener)
					((TaskDoneListener)runOrCallable).done();
			} else {
				nextRun = new Date(nextTm);
				if (runOrCallable instanceof NextRunAwareTask)
				{
					((NextRunAwareTask)runOrCallable).setNextRun(nextRun);
				}
				// A time already past gives a negative delay that is clamped to zero: next time
				// 1500 with now at 1700 gives -200, so the run starts at once.
				long delay = nextTm - System.currentTimeMillis();
				if (delay < 0)
					delay = 0;
				future = _schedule(this, delay, TimeUnit.MILLISECONDS);
				if (this.future instanceof PrettyRunnableScheduledFuture)
					((PrettyRunnableScheduledFuture)this.future).setUserData(this);
				logger.verboseFmt("new scheduled future {hex,{0,hashcode}}", this.future);
			}
		}

		@Override
		public String getLabel() {
			if (runOrCallable instanceof LabeledTask)
				return ((LabeledTask)runOrCallable).getLabel();
			return "(none)";

		}

		@Override
		public String toString() {
			return new StringBuilder().append(getClass().getSimpleName()).append("[")
			.append(command == null ? "(null)" : command.toString())
			.append("]").toString();
		}
	}

	/**
	 * Polls a cancelled task until its future is gone or done, then drops it from allFutures.
	 * Until then it checks again every 15 seconds.
	 */
	protected class TaskCleanup implements Callable<Boolean>, LabeledTask {
		private final AdvancedScheduledFutureTask<?> task;

		protected TaskCleanup(AdvancedScheduledFutureTask<?> tsk) {
			this.task = tsk;
		}

		@Override
		public String getLabel() {
			return new StringBuilder().append(task.getLabel()).append("_Cleanup").toString();
		}

		@Override
		public Boolean call() throws Exception {
			// The wrapper must be cancelled and done; otherwise the job schedules itself again
			// below.
			if (task.isCancelled() && task.isDone() && (task.future == null || task.future.isDone())) {
				// all done, remove us
				synchronized (allFutures) {
					allFutures.remove(task);
				}
				return true;
			} else {
				// reschedule yourself
				_schedule(this, 15, TimeUnit.SECONDS);
				return false;
			}
		}
	}
	
	/**
	 * Each task made by the schedule methods is added; only TaskCleanup removes entries, so a task
	 * that finishes without being cancelled stays listed.
	 */
	private final List<AdvancedScheduledFuture<?>> allFutures = new ArrayList<AdvancedScheduledFuture<?>>();
	
	public AdvancedScheduledThreadPoolExecutor() {
		super();
	}

	public AdvancedScheduledThreadPoolExecutor(RejectedExecutionHandler handler) {
		super(handler);
	}

	public AdvancedScheduledThreadPoolExecutor(ThreadFactory factory) {
		super(factory);
	}

	public AdvancedScheduledThreadPoolExecutor(ThreadFactory factory, RejectedExecutionHandler handler) {
		super(factory, handler);
	}

	public AdvancedScheduledThreadPoolExecutor(int corePoolSize) {
		super(corePoolSize);
	}

	public AdvancedScheduledThreadPoolExecutor(int corePoolSize, RejectedExecutionHandler handler) {
		super(corePoolSize, handler);
	}

	public AdvancedScheduledThreadPoolExecutor(int corePoolSize, ThreadFactory threadFactory, RejectedExecutionHandler handler) {
		super(corePoolSize, threadFactory, handler);
	}

	public AdvancedScheduledThreadPoolExecutor(int corePoolSize, ThreadFactory threadFactory) {
		super(corePoolSize, threadFactory);
	}

	public List<AdvancedScheduledFuture<?>> getAllFutures() {
		// The list returned is a read-only copy taken under the lock, so later iteration does not
		// see concurrent changes.
		synchronized(allFutures)
		{
			return Collections.unmodifiableList(new ArrayList<AdvancedScheduledFuture<?>>(allFutures));
		}
	}
	
	/**
	 * Turns the initial delay into an absolute start time; a positive period puts runs at fixed
	 * steps from it, e.g. delay 2 s and period 5 s from time t give t+2000, t+7000, t+12000. A
	 * period of 0 gives a single run. The task is listed before doSchedule so it is visible even
	 * if its first run fires at once.
	 */
	@Override
	public AdvancedScheduledFuture<?> scheduleAtFixedRate(Runnable command, long initialDelay, long period, TimeUnit unit) {
		AdvancedScheduledFutureTask<?> ret = new AdvancedScheduledFutureTaskStandard<Object>(command, null, System.currentTimeMillis()+unit.toMillis(initialDelay), unit.toMillis(period));
		synchronized(allFutures)
		{
			allFutures.add(ret);
		}
		ret.doSchedule();
		return ret;
	}

	/**
	 * Same as the Runnable form, except the Callable's return value becomes lastRet.
	 */
	public <V> AdvancedScheduledFuture<V> scheduleAtFixedRate(Callable<V> command, long initialDelay, long period, TimeUnit unit) {
		AdvancedScheduledFutureTask<V> ret = new AdvancedScheduledFutureTaskStandard<V>(command, System.currentTimeMillis()+unit.toMillis(initialDelay), unit.toMillis(period));
		synchronized(allFutures)
		{
			allFutures.add(ret);
		}
		ret.doSchedule();
		return ret;
	}
	
	@Override
	public AdvancedScheduledFuture<?> scheduleWithFixedDelay(Runnable command, long initialDelay, long delay, TimeUnit unit) {
		// The delay is stored negated so the task tells it from a fixed rate: delay 3 s becomes
		// -3000, and a run ending at 10000 ms gives a next time of 13000.
		AdvancedScheduledFutureTask<?> ret = new AdvancedScheduledFutureTaskStandard<Object>(command, null, System.currentTimeMillis()+unit.toMillis(initialDelay), -unit.toMillis(delay));
		synchronized(allFutures)
		{
			allFutures.add(ret);
		}
		ret.doSchedule();
		return ret;
	}

	public <V> AdvancedScheduledFuture<V> scheduleWithFixedDelay(Callable<V> command, long initialDelay, long delay, TimeUnit unit) {
		AdvancedScheduledFutureTask<V> ret = new AdvancedScheduledFutureTaskStandard<V>(command, System.currentTimeMillis()+unit.toMillis(initialDelay), -unit.toMillis(delay));
		synchronized(allFutures)
		{
			allFutures.add(ret);
		}
		ret.doSchedule();
		return ret;
	}
	
	/**
	 * doSchedule asks for the first interval here, so the first run waits that interval instead of
	 * starting at once.
	 */
	public AdvancedScheduledFuture<?> scheduleSelf(DynamicIntervalRunnable command) {
		AdvancedScheduledFutureTask<?> ret = new AdvancedScheduledFutureTaskDynamicInterval<Object>(command, null);
		synchronized(allFutures)
		{
			allFutures.add(ret);
		}
		ret.doSchedule();
		return ret;
	}

	public <V> AdvancedScheduledFuture<V> scheduleSelf(DynamicIntervalCallable<V> command) {
		AdvancedScheduledFutureTask<V> ret = new AdvancedScheduledFutureTaskDynamicInterval<V>(command);
		synchronized(allFutures)
		{
			allFutures.add(ret);
		}
		ret.doSchedule();
		return ret;
	}
	
	/**
	 * The iterator is asked for its first date here; null means the task never runs and a
	 * TaskDoneListener command is told at once.
	 */
	public AdvancedScheduledFuture<?> scheduleSelf(ScheduleIteratorRunnable command) {
		AdvancedScheduledFutureTask<?> ret = new AdvancedScheduledFutureTaskScheduleIterator<Object>(command, null);
		synchronized(allFutures)
		{
			allFutures.add(ret);
		}
		ret.doSchedule();
		return ret;
	}

	public <V> AdvancedScheduledFuture<V> scheduleSelf(ScheduleIteratorCallable<V> command) {
		AdvancedScheduledFutureTask<V> ret = new AdvancedScheduledFutureTaskScheduleIterator<V>(command);
		synchronized(allFutures)
		{
			allFutures.add(ret);
		}
		ret.doSchedule();
		return ret;
	}

	/**
	 * time holds the absolute next run time in ms; period is positive for fixed rate, negative for
	 * fixed delay and zero for a single run.
	 */
	protected class AdvancedScheduledFutureTaskStandard<V> extends AdvancedScheduledFutureTask<V> {
		private long time;
		private final long period;
		/** The first run is at the start time itself; the period counts from there. */
		private boolean first = true;

		public AdvancedScheduledFutureTaskStandard(Runnable command, V result, long ms) {
			this(command, result, ms, 0L);
		}

		public AdvancedScheduledFutureTaskStandard(Callable<V> command, long ms) {
			this(command, ms, 0L);
		}

		public AdvancedScheduledFutureTaskStandard(Runnable command, V result, long ms, long period) {
			super(command, result);
			this.time = ms;
			this.period = period;
		}

		public AdvancedScheduledFutureTaskStandard(Callable<V> command, long ms, long period) {
			super(command);
			this.time = ms;
			this.period = period;
		}

		@Override
		public boolean isPeriodic()
		{
			if (period != 0L)
				return true;
			return false;
		}

		@Override
		protected long _getTimeMsOfNextExecution()
		{
			// The first call returns the start time unchanged and later calls move it by the
			// period's sign, e.g. start 1000 and period 500 give 1000, 1500, 2000.
			long p = period;
			if (first) {
				first = false;
			} else if (p > 0) {
				this.time += p;
			} else if (p < 0) {
				// period is negative
				this.time = System.currentTimeMillis() - p;
			} else {
				// period is zero: a one-shot task ends after its first run
				this.time = -1;
			}
			return time;
		}
	}

	/**
	 * Each next run is now plus the interval the command reports; a non-positive interval sets
	 * more to false for good, so later calls return -1 without asking again and isPeriodic turns
	 * false.
	 */
	protected class AdvancedScheduledFutureTaskDynamicInterval<V> extends AdvancedScheduledFutureTask<V> {

		protected final DynamicIntervalTask tsk;
		protected volatile boolean more = true;

		public AdvancedScheduledFutureTaskDynamicInterval(DynamicIntervalRunnable command, V result) {
			super(command, result);
			tsk = command;
		}

		public AdvancedScheduledFutureTaskDynamicInterval(DynamicIntervalCallable<V> command) {
			super(command);
			tsk = command;
		}

		@Override
		public boolean isPeriodic() {
			return more;
		}

		@Override
		protected synchronized long _getTimeMsOfNextExecution()
		{
			if (!more)
				return -1;

			// Asked after each run ends: an interval of 2000 at now 10000 gives a next time of
			// 12000.
			long intV = tsk.nextInterval();
			if (intV <= 0) {
				more = false;
				return -1;
			}

			return System.currentTimeMillis()+intV;
		}
	}


	/**
	 * Each next run is the date the command's iterator gives for the current time; a null date
	 * sets more to false and ends the schedule for good.
	 */
	protected class AdvancedScheduledFutureTaskScheduleIterator<V> extends AdvancedScheduledFutureTask<V> {

		protected final ScheduleIteratorTask tsk;
		protected volatile boolean more = true;

		public AdvancedScheduledFutureTaskScheduleIterator(ScheduleIteratorRunnable command, V result) {
			super(command, result);
			tsk = command;
		}

		public AdvancedScheduledFutureTaskScheduleIterator(ScheduleIteratorCallable<V> command) {
			super(command);
			tsk = command;
		}

		@Override
		public boolean isPeriodic() {
			return more;
		}

		@Override
		protected synchronized long _getTimeMsOfNextExecution()
		{
			if (!more)
				return -1;

			ScheduleIterator iter = tsk.getScheduleIterator();
			// Passes the time of rescheduling, which comes after the previous run has ended.
			Date d = iter.next(Calendar.getInstance().getTime());
			if (d == null) {
				more = false;
				return -1;
			}

			return d.getTime();
		}
	}
	
}
