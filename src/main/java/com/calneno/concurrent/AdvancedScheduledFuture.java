package com.calneno.concurrent;

import java.util.Date;
import java.util.concurrent.ScheduledFuture;

/**
 * A scheduled task that lasts over many runs. Each run gets a fresh underlying future, while this
 * object keeps the latest result, error and timings across them. getCurrentFuture shows only the
 * future for the pending or current run. isRunning and isCancelled are separate: a task can be
 * running after cancel was requested.
 */
public interface AdvancedScheduledFuture<V> extends ScheduledFuture<V>, LabeledTask {

	/**
	 * gets the last result, or throws the error that came from it
	 * 
	 * @return the last return value or null if there wasnt one
	 * 
	 * @throws Throwable the error that happened during last run
	 */
	public abstract V getLastResult() throws Throwable;

	/**
	 * gets the last result regardless and does not throw exception
	 * 
	 * @return the last result, null if there wasnt one or it was a throwable
	 */
	public abstract V getLastResultQuietly();

	/**
	 * gets the last throwable, if there was an error
	 * 
	 * @return the last throwable
	 */
	public abstract Throwable getLastException();

	/**
	 * when the command most recently started
	 */
	public abstract Date getStarted();

	/**
	 * when the command most recently ended
	 */
	public abstract Date getEnded();

	/**
	 * when this will be executed next
	 */
	public abstract Date getNextRun();

	/**
	 * when the command last started
	 */
	public abstract Date getLastStarted();

	/**
	 * when the command last ended
	 */
	public abstract Date getLastEnded();

	/**
	 * has this ran at least once?
	 * 
	 * @return successfully or unsuccessfully, true if ran at least once
	 */
	public abstract boolean ranOnce();

	/**
	 * cancels existing scheduling and registers the task to run now, almost immediately
	 * 
	 */
	public abstract void runNow();

	/**
	 * if you really need the future, you can retrieve it
	 */
	public abstract ScheduledFuture<V> getCurrentFuture();

	/**
	 * the thread thats currently running this
	 */
	public abstract Thread getRunningThread();
	
	/**
	 * is this running?  You still need to check isCancelled also
	 */
	public abstract boolean isRunning();
	
}
