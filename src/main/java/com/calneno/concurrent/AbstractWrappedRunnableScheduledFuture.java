/*
 * Forwards every RunnableScheduledFuture call to the wrapped future, so running, cancelling,
 * waiting and delay ordering behave as the wrapped one does. Subclasses override chosen methods
 * and keep the rest delegated, and the protected constructor means instances come only from
 * subclasses or this package.
 */
package com.calneno.concurrent;

import java.util.concurrent.Delayed;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class AbstractWrappedRunnableScheduledFuture<V> implements
		RunnableScheduledFuture<V> {

	protected final RunnableScheduledFuture<V> wrapped;

	protected AbstractWrappedRunnableScheduledFuture(
			RunnableScheduledFuture<V> wrapped) {
		this.wrapped = wrapped;
	}

	@Override
	public boolean isPeriodic() {
		return wrapped.isPeriodic();
	}

	@Override
	public void run() {
		wrapped.run();
	}

	@Override
	public boolean cancel(boolean mayInterruptIfRunning) {
		return wrapped.cancel(mayInterruptIfRunning);
	}

	@Override
	public long getDelay(TimeUnit unit) {
		return wrapped.getDelay(unit);
	}

	/**
	 * Ordering in a delay queue follows the wrapped future's comparison, so a wrapper sorts where
	 * its wrapped task would.
	 */
	@Override
	public int compareTo(Delayed o) {
		return wrapped.compareTo(o);
	}

	@Override
	public V get() throws InterruptedException, ExecutionException {
		return wrapped.get();
	}

	@Override
	public V get(long timeout, TimeUnit unit) throws InterruptedException,
			ExecutionException, TimeoutException {
		return wrapped.get(timeout, unit);
	}

	@Override
	public boolean isCancelled() {
		return wrapped.isCancelled();
	}

	@Override
	public boolean isDone() {
		return wrapped.isDone();
	}
}
