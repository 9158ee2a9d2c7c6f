package com.calneno.sapphire.taskscheduler;

import com.calneno.logging.Logger;
import com.calneno.logging.LoggerFactory;
import com.calneno.sapphire.config.ConfigurationManager;
import com.calneno.sapphire.taskscheduler.iterators.ScheduleIterator;

import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * Wraps a Callable in a state machine driven by checkJob. On submit, SCHEDULED becomes STARTED.
 * When a worker picks the task up it becomes RUNNING, and after the run it returns to SCHEDULED
 * with a new nextRun. Cancelling passes through CANCELWAIT until the submitted task reports done.
 */
public class ScheduledCallableJob<T>
{
	protected static final ConfigurationManager cfgSvc = ConfigurationManager.getConfigurationManager();

	protected static Logger logger = LoggerFactory.getLoggerFromCaller();

	// Job states
	public enum State
	{
		VIRGIN, SCHEDULED, STARTED, RUNNING, ENDED, CANCELLED, CANCELWAIT
	};

	/**
	 * Guards state, nextRun and lastTask, which the scheduler thread, worker threads and callers
	 * all touch.
	 */
	final Object lock = new Object();
	protected State state = State.VIRGIN;

	protected final ExecutorService _exSvc;
	protected final Callable<T> _originalCall;
	protected final Callable<T> _wrappedCall;
	protected final String _name;
	protected final ScheduleIterator _sched;
	protected final ScheduleIterator _retrySched;
	protected Date lastStart;
	protected Date lastEnd = null;
	protected Date nextRun = null;
	protected Future<T> lastTask = null;
	protected T lastResult = null;
	protected Throwable lastError = null;

	/**
	 * Runs on the worker thread, so STARTED becomes RUNNING only when the executor actually begins
	 * the task.
	 */
	protected void preFlight()
	{
		synchronized (lock)
		{
			lastStart = new Date();
			if (state != State.CANCELWAIT && state != State.CANCELLED)
				state = State.RUNNING;
		}
	}

	/**
	 * Runs on the worker thread after the call, whether the call returned or threw.
	 */
	protected void postFlight(T result)
	{
		synchronized (lock)
		{
			lastEnd = new Date();
			lastResult = result;

			logger.debugFmt("PostFlight[{0}] lastError {1} retrySched {2}", _name, lastError, _retrySched);

			// A cancel that arrived during the run wins. nextRun is cleared so the job is never
			// resubmitted by checkJob.
			if (state == State.CANCELWAIT || state == State.CANCELLED)
			{
				logger.debugFmt("{0} Setting job state from CANCELWAIT to CANCELLED", _name);
				state = State.CANCELLED;
				nextRun = null;
			}
			else
			{
				// schedule the next run, using the retry schedule after an error
				state = State.ENDED;
				// The retry schedule applies only to a failed run, and only when one was given.
				// Otherwise the next run follows the normal schedule. Both count from lastEnd, or
				// from just past the nominal nextRun when the run (submitted up to 5 s early) ended
				// before it, so the same nominal time is not due again.
				Date from = (nextRun != null && !lastEnd.after(nextRun)) ? new Date(nextRun.getTime() + 1) : lastEnd;
				if (lastError != null && _retrySched != null)
				{
					nextRun = _retrySched.next(from);
					logger.debugFmt("PostFlight[{0}] Retry scheduled {1}", _name, nextRun);
				}
				else
				{
					nextRun = _sched.next(from);
					logger.debugFmt("PostFlight[{0}] Normal scheduled {1}", _name, nextRun);
				}

				// ENDED is set and replaced under the same lock, so checkJob never acts on it.
				// SCHEDULED lets the next heartbeat compare the clock against the new nextRun.
				state = State.SCHEDULED;
			}

			// After a cancel the job is told null.
			if (_originalCall instanceof SchedulerAwareJob)
			{
				SchedulerAwareJob saj = (SchedulerAwareJob) _originalCall;
				saj.setNextPoll(nextRun);
			}
		}
	}

	/**
	 * @param call the {@link Callable} object to be executed
	 * @param name the name of the job, this ends up written to logging
	 * @param sched the {@link ScheduleIterator} determining when the job runs.
	 * @param retry the {@link ScheduleIterator} determining the error retry policy. This
	 *            may be null for no retry on error.
	 * @param exSvc the {@link ExecutorService} used to launch the job.
	 * @param runImmediate Run the job immediately.
	 */
	public ScheduledCallableJob(Callable<T> call, String name, ScheduleIterator sched, ScheduleIterator retry,
			ExecutorService exSvc, boolean runImmediate)
	{
		_originalCall = call;
		_name = name;
		_sched = sched;
		_retrySched = retry;
		lastTask = null;
		lastStart = null;
		lastEnd = null;
		// Using now as nextRun makes the first heartbeat submit the job. Otherwise the first run
		// comes from the schedule with no earlier end time.
		if (runImmediate)
		{
			nextRun = new Date();
		}
		else
		{
			nextRun = _sched.next();
		}

		// Every constructor leaves the job SCHEDULED, so VIRGIN is only the field's initial value.
		state = State.SCHEDULED;

		_exSvc = exSvc;
		// Catching Throwable keeps failures out of the Future. A failure lands in lastError, the
		// result is null, and postFlight still schedules the next run.
		_wrappedCall = new Callable<T>()
		{
			public T call()
			{
				T childResult = null;
				preFlight();
				// Cleared before each run, so one success after failures puts the job back on the
				// normal schedule.
				lastError = null;
				try
				{
					childResult = _originalCall.call();
				}
				catch (Throwable t)
				{
					childResult = null;
					lastError = t;
					logger.warnFmt(t, "Callable obj {0} encountered exception while RUNNING ", _name);
				}
				postFlight(childResult);
				return childResult;
			}
		};
	}

	/**
	 * Create job with normal timers
	 * 
	 * @param call the {@link Callable} object to be executed
	 * @param name the name of the job, this ends up written to logging
	 * @param sched the {@link ScheduleIterator} determining when the job runs.
	 * @param retry the {@link ScheduleIterator} determining the error retry policy. This
	 *            may be null for no retry on error.
	 * @param exSvc the {@link ExecutorService} used to launch the job.
	 */
	public ScheduledCallableJob(Callable<T> call, String name, ScheduleIterator sched, ScheduleIterator retry, ExecutorService exSvc)
	{
		// The job runs at once when the property is unset.
		this(call, name, sched, retry, exSvc, cfgSvc.getBooleanProperty("startup.runjobimmediately", true));
	}

	/**
	 * Create non-retrying job with normal timers
	 * 
	 * @param call the {@link Callable} object to be executed
	 * @param name the name of the job, this ends up written to logging
	 * @param sched the {@link ScheduleIterator} determining when the job runs.
	 * @param exSvc the {@link ExecutorService} used to launch the job.
	 */
	public ScheduledCallableJob(Callable<T> call, String name, ScheduleIterator sched, ExecutorService exSvc)
	{
		this(call, name, sched, null, exSvc, cfgSvc.getBooleanProperty("startup.runjobimmediately", true));
	}

	/**
	 * Create non-retrying job with normal timers
	 * 
	 * @param call the {@link Callable} object to be executed
	 * @param name the name of the job, this ends up written to logging
	 * @param sched the {@link ScheduleIterator} determining when the job runs.
	 * @param exSvc the {@link ExecutorService} used to launch the job.
	 * @param runImmediate Run the job immediately.
	 */
	public ScheduledCallableJob(Callable<T> call, String name, ScheduleIterator sched, ExecutorService exSvc, boolean runImmediate)
	{
		this(call, name, sched, null, exSvc, runImmediate);
	}

	public static <T> ScheduledCallableJob<T> make(Callable<T> call, String name, ScheduleIterator sched, ScheduleIterator retry,
			ExecutorService exSvc)
	{
		return new ScheduledCallableJob<T>(call, name, sched, retry, exSvc);
	}

	public static <T> ScheduledCallableJob<T> make(Callable<T> call, String name, ScheduleIterator sched, ScheduleIterator retry,
			ExecutorService exSvc, boolean runImmediate)
	{
		return new ScheduledCallableJob<T>(call, name, sched, retry, exSvc, runImmediate);
	}

	public static <T> ScheduledCallableJob<T> make(Callable<T> call, String name, ScheduleIterator sched, ExecutorService exSvc)
	{
		return new ScheduledCallableJob<T>(call, name, sched, exSvc);
	}

	public static <T> ScheduledCallableJob<T> make(Callable<T> call, String name, ScheduleIterator sched, ExecutorService exSvc, boolean runImmediate)
	{
		return new ScheduledCallableJob<T>(call, name, sched, exSvc, runImmediate);
	}

	public String getName()
	{
		return _name;
	}

	public Date getLastStart()
	{
		return lastStart;
	}

	public Date getLastEnd()
	{
		return lastEnd;
	}

	public Date getNextRun()
	{
		return nextRun;
	}

	/**
	 * nextRun is only read while the job is SCHEDULED, and postFlight overwrites it after each
	 * run. Setting null makes checkJob recompute it from lastEnd.
	 */
	public void setNextRun(Date nextRun)
	{
		synchronized (lock)
		{
			this.nextRun = nextRun;
		}
	}

	public State getState()
	{
		return state;
	}

	/**
	 * STARTED counts as running because the task is queued but not yet picked up.
	 */
	public boolean isRunning()
	{
		synchronized (lock)
		{
			return (state == State.STARTED || state == State.RUNNING || state == State.CANCELWAIT);
		}
	}

	/**
	 * This call also moves CANCELWAIT to CANCELLED once the task is done. It returns false only
	 * while RUNNING or CANCELWAIT with an unfinished task, so a still-queued STARTED job reports
	 * done.
	 */
	public boolean isDone()
	{
		synchronized (lock)
		{
			if (state == State.CANCELWAIT && (lastTask == null || lastTask.isDone()))
			{
				state = State.CANCELLED;
			}

			return (!(state == State.RUNNING || state == State.CANCELWAIT) || (lastTask == null || lastTask.isDone()));
		}
	}

	public boolean wasError()
	{
		synchronized (lock)
		{
			return (lastError != null);
		}
	}

	public T getLastResultQuiet()
	{
		return lastResult;
	}

	/**
	 * Rethrows the failure of the most recent run; lastResult is null in that case.
	 */
	public T getLastResult() throws Throwable
	{
		if (lastError != null)
		{
			throw lastError;
		}
		return lastResult;
	}

	public Throwable getLastError()
	{
		return lastError;
	}

	/**
	 * Check to see if it's time to run. This has no effect if the job is currently
	 * running
	 * 
	 * @param startTime the time compared against the next scheduled run
	 * @return the current state of the job after checking the status. This should track
	 *         whether the job is complete.
	 */
	public State checkJob(Date startTime)
	{
		logger.debugFmt("checkJob running job {0}, state {1}", _name, this.state);
		synchronized (lock)
		{
			switch (this.state)
			{
			case CANCELLED:
			case CANCELWAIT:
				logger.debugFmt("task {0} cancelled", _name);
				break;

			case VIRGIN:
				logger.debugFmt("task {0} virgin", _name);

				// This is unlikely to happen.

				break;

			// The job is submitted when startTime is at or after nextRun.
			case SCHEDULED:
				// This is a running heartbeat

				// Check the start time versus the nextRun
				if (nextRun == null)
				{
					// nextRun is null after a RUNNING job lost its task, or after
					// setNextRun(null).
					nextRun = _sched.next(lastEnd);
				}

				// A null nextRun here means the schedule has no more runs.
				if (nextRun != null && !(startTime.before(nextRun)))
				{
					logger.infoFmt("Adding task for job name {0} to the worker pool", _name);
					lastTask = _exSvc.submit(_wrappedCall);
					this.state = State.STARTED;
				}
				break;

			// Nothing to do here; preFlight moves the job to RUNNING.
			case STARTED:
				logger.debugFmt("Task {0} is waiting for attention, started but not running", _name);
				break;

			// A RUNNING job without a task is reset, and the next heartbeat recomputes nextRun. A
			// finished task is moved back to SCHEDULED with its current nextRun.
			case RUNNING:
				// Test if done. Should really set the state if it's done
				if (lastTask == null)
				{
					logger.errorFmt("Task {0} is null, but we''re running!", _name);
					this.state = State.SCHEDULED;
					nextRun = null;
				}
				else if (lastTask.isDone())
				{

					logger.debugFmt("Task {0} finished", _name);
					this.state = State.SCHEDULED;
				}
				break;

			default:
				logger.debugFmt("task {0} {1}", _name, this.state.toString());
				break;
			}

			return this.state;
		}
	}

	/**
	 * See {@link #checkJob(Date)}.
	 */
	public State checkJob()
	{
		Date startTime = new Date();
		return checkJob(startTime);
	}

	/**
	 * If the job is currently scheduled, this will immediately reschedule the job to the
	 * current time. This has no effect on a job that's currently running.
	 */
	public State runJobNow()
	{
		logger.debugFmt("runJobNow running job {0}, state {1}", _name, this.state);
		synchronized (lock)
		{
			switch (this.state)
			{
			case CANCELLED:
			case CANCELWAIT:
				logger.debugFmt("task {0} cancelled", _name);
				break;

			case VIRGIN:
				logger.debugFmt("task {0} virgin", _name);

				// This is unlikely to happen.

				break;

			// Submits at once, regardless of nextRun, and postFlight replaces the nextRun set
			// here. Cancelled jobs are left alone; reSchedule is the way back.
			case SCHEDULED:
			case ENDED:
				// This is a hack to reschedule in the near future
				nextRun = new Date();

				logger.infoFmt("Adding task for job name {0} to the worker pool", _name);
				lastTask = _exSvc.submit(_wrappedCall);
				this.state = State.STARTED;
				break;

			case STARTED:
				logger.debugFmt("Task {0} is waiting for attention, started but not running", _name);
				break;

			case RUNNING:
				if (lastTask == null)
				{
					logger.errorFmt("Task {0} is null, but we''re running!", _name);
					this.state = State.SCHEDULED;
					nextRun = null;
				}
				else
				{

					logger.debugFmt("Task {0} already running", _name);
				}
				break;

			default:
				break;
			}

			return this.state;
		}
	}

	public boolean cancel()
	{
		return cancel(true);
	}

	/**
	 * @param mayInterruptIfRunning whether a running task may be interrupted
	 * @return true if the job was scheduled or running when cancelled.
	 */
	public boolean cancel(boolean mayInterruptIfRunning)
	{
		synchronized (lock)
		{
			// STARTED counts as neither, so cancelling a queued job returns false even though its
			// task is cancelled.
			boolean result = (state == State.SCHEDULED || state == State.RUNNING);
			if (lastTask != null)
			{
				// Future.isDone is true once cancel succeeds, even while a worker is still inside
				// the call, so the job normally reaches CANCELLED here. A lastTask left from an
				// earlier finished run is already done.
				state = State.CANCELWAIT;
				if (!lastTask.isDone())
					lastTask.cancel(mayInterruptIfRunning);
				if (lastTask.isDone())
				{
					state = State.CANCELLED;
				}
			}
			else
			{
				// The job was never submitted, so there is nothing to wait for.
				state = State.CANCELLED;
			}

			return result;
		}
	}

	/**
	 * Only a cancelled job, or a CANCELWAIT job whose task is done, restarts. It runs at once
	 * through runJobNow rather than waiting for nextRun. Every other state returns false.
	 */
	public boolean reSchedule()
	{
		synchronized (lock)
		{
			logger.debugFmt("Job {0} rescheduling from state {1}", _name, this.state);
			if (this.state == State.CANCELWAIT && (lastTask == null || lastTask.isDone()))
			{
				this.state = State.CANCELLED;
			}

			if (this.state == State.CANCELLED)
			{
				// ENDED is a state runJobNow accepts for an immediate submit. The nested
				// synchronized block is reentrant on the same lock.
				this.state = State.ENDED;

				logger.infoFmt("Job {0} will run at {1}", _name, nextRun);
				runJobNow();

				return true;
			}

			return false;
		}
	}

}
