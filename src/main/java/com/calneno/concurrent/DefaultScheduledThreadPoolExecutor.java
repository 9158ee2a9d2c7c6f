package com.calneno.concurrent;

import com.calneno.logging.Logger;
import com.calneno.logging.LoggerFactory;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Scheduled pool that wraps each task so its exceptions are logged, gives futures a readable
 * toString, and notifies the worker's thread listeners after every task.
 */
public class DefaultScheduledThreadPoolExecutor
    extends ScheduledThreadPoolExecutor
{
    // ------------------------- Constants ------------------------------------

    public static final int DEFAULT_NUM_THREADS=3;

    /**
     * The maximum time, in milliseconds, to wait in stop() for the pool
     * threads to die.
     */
    public static final long THREADPOOL_SHUTDOWN_WAIT_TIME=(5*1000L);

    // ------------------------- Member Attributes ----------------------------

    protected final Logger logger;

    // ------------------------- Constructors ---------------------------------
    /**
     * Delegates to {@link ScheduledThreadPoolExecutor#ScheduledThreadPoolExecutor(int)}
     * with {@value #DEFAULT_NUM_THREADS}.
     */
    public DefaultScheduledThreadPoolExecutor() {
        this(DEFAULT_NUM_THREADS);
    }

    /**
     * Delegates to {@link ScheduledThreadPoolExecutor#ScheduledThreadPoolExecutor(int,RejectedExecutionHandler)}
     * with {@value #DEFAULT_NUM_THREADS} and the given {@linkplain RejectedExecutionHandler}.
     */
    public DefaultScheduledThreadPoolExecutor(RejectedExecutionHandler handler) {
        this(DEFAULT_NUM_THREADS,handler);
    }

    /**
     * Delegates to {@link ScheduledThreadPoolExecutor#ScheduledThreadPoolExecutor(int,ThreadFactory)}
     * with {@value #DEFAULT_NUM_THREADS} and the given {@linkplain ThreadFactory}.
     */
    public DefaultScheduledThreadPoolExecutor(ThreadFactory factory) {
        this(DEFAULT_NUM_THREADS,factory);
    }

    /**
     * Delegates to {@link ScheduledThreadPoolExecutor#ScheduledThreadPoolExecutor(int,ThreadFactory,RejectedExecutionHandler)}
     * with {@value #DEFAULT_NUM_THREADS}, the given {@linkplain ThreadFactory}
     * and the given {@linkplain RejectedExecutionHandler}.
     */
    public DefaultScheduledThreadPoolExecutor(ThreadFactory factory, RejectedExecutionHandler handler) {
        this(DEFAULT_NUM_THREADS, factory, handler);
    }

    /**
     * Delegates to {@link ScheduledThreadPoolExecutor#ScheduledThreadPoolExecutor(int)}
     * and replaces the {@linkplain RejectedExecutionHandler} with {@linkplain DefaultRejectedExecutionHandler}.
     */
    public DefaultScheduledThreadPoolExecutor(int corePoolSize) {
        super(corePoolSize);
        // The superclass constructor has already installed a handler, either the one the caller
        // passed or the platform default, and that handler is handed to the
        // DefaultRejectedExecutionHandler.
        setRejectedExecutionHandler(new DefaultRejectedExecutionHandler(getRejectedExecutionHandler()));
        // Keyed on getClass(), so a subclass logs under its own name.
        logger=LoggerFactory.getLogger(getClass());
    }

    /**
     * Delegates to {@link ScheduledThreadPoolExecutor#ScheduledThreadPoolExecutor(int,RejectedExecutionHandler)}
     * and replaces the {@linkplain RejectedExecutionHandler} with {@linkplain DefaultRejectedExecutionHandler}.
     */
    public DefaultScheduledThreadPoolExecutor(int corePoolSize, RejectedExecutionHandler handler) {
        super(corePoolSize,handler);
        setRejectedExecutionHandler(new DefaultRejectedExecutionHandler(getRejectedExecutionHandler()));
        logger=LoggerFactory.getLogger(getClass());
    }

    /**
     * Delegates to {@link ScheduledThreadPoolExecutor#ScheduledThreadPoolExecutor(int,ThreadFactory,RejectedExecutionHandler)}
     * and replaces the {@linkplain RejectedExecutionHandler} with {@linkplain DefaultRejectedExecutionHandler}.
     */
    public DefaultScheduledThreadPoolExecutor(int corePoolSize, ThreadFactory threadFactory, RejectedExecutionHandler handler) {
        super(corePoolSize, threadFactory, handler);
        setRejectedExecutionHandler(new DefaultRejectedExecutionHandler(getRejectedExecutionHandler()));
        logger=LoggerFactory.getLogger(getClass());
    }

    /**
     * Delegates to {@link ScheduledThreadPoolExecutor#ScheduledThreadPoolExecutor(int,ThreadFactory)}
     * and replaces the {@linkplain RejectedExecutionHandler} with {@linkplain DefaultRejectedExecutionHandler}.
     */
    public DefaultScheduledThreadPoolExecutor(int corePoolSize, ThreadFactory threadFactory) {
        super(corePoolSize,threadFactory);
        setRejectedExecutionHandler(new DefaultRejectedExecutionHandler(getRejectedExecutionHandler()));
        logger=LoggerFactory.getLogger(getClass());
    }

    // ----------------------- Business Methods -------------------------------

    public int size() {
        // Counts only queued tasks, including delayed and periodic ones not yet due; a task that
        // is running at this moment is not in the queue.
        return getQueue().size();
    }

    /**
     * Shuts down at once and returns after at most THREADPOOL_SHUTDOWN_WAIT_TIME (5000 ms),
     * whether or not the worker threads have ended.
     */
    public void stop()
        throws InterruptedException
    {
        // prevent new tasks and pending tasks from running and interrupt active tasks
        List<Runnable> tasks=shutdownNow();
        for (Runnable task : tasks) {
            // shutdownNow returns the decorated futures, so every drained task passes this check.
            if (task instanceof Future) {
                @SuppressWarnings("unchecked")
                Future<Object> future=(Future<Object>)task;
                // Cancelling tasks that never ran makes callers blocked in get() receive
                // CancellationException rather than wait indefinitely.
                future.cancel(true);
            }
        }
        // Drops anything still left in the queue after the drain.
        getQueue().clear();

        // Wait for the runner threads to die
        awaitTermination(THREADPOOL_SHUTDOWN_WAIT_TIME,TimeUnit.MILLISECONDS);
    }

// Call back from thread pool when a runnable is complete.
    protected void afterExecute(Runnable r, Throwable t) {
        try {
            // Runs on the worker thread after each task, so the listeners notified are those of
            // the worker's own thread group.
            super.afterExecute(r, t);
        }
        finally {
            // In finally so the release notice goes out even when super.afterExecute throws.
            ThreadListenerManagerUtils.currentThreadReleased();
        }
    }

    /**
     * Wraps the {@link Runnable} in an object that guarantees that all exceptions
     * in the run() method are caught and logged.
     *
     */
    class RobustRunnable
        implements Runnable
    {
        private final Runnable command;
        public RobustRunnable(Runnable command) {
            this.command=command;
        }
        /**
         * A null command is a no-op. Every Throwable, Errors included, is logged and swallowed, so
         * the future completes normally and a periodic schedule keeps running after a failure.
         */
        public void run() {
            if (command==null) {
                return;
            }
            try {
                command.run();
            }
            catch (Throwable t) {
                // Uses the enclosing executor's logger; this class is an inner class.
                logger.errorFmt(t,"Exception executing runnable {0}",command);
            }
        }
        public String toString() {
            return new StringBuilder("Robust[")
                .append((command==null) ? "(null)" : command.toString())
                .append("]")
                .toString();
        }
    }

    /**
     * Wraps the {@link Callable} in an object that captures and rethrows any
     * {@link Exception}s that are thrown by call().
     *
     * This allows us to put a log point in the call to ensure that no Exception
     * gets lost forever.
     *
     */
    class RobustCallable<V>
        implements Callable<V>
    {
        private final Callable<V> command;
        public RobustCallable(Callable<V> command) {
            this.command=command;
        }
        public V call()
            throws Exception
        {
            // A null callable yields a null result.
            if (command==null) {
                return null;
            }
            try {
                return command.call();
            }
            catch (Exception ex) {
                logger.errorFmt(ex,"Exception executing callable {0}",command);
                // Rethrown so the future still completes exceptionally; only Exceptions are logged
                // here, and Errors pass through unlogged.
                throw ex;
            }
        }
        public String toString() {
            return new StringBuilder("Robust[")
                .append((command==null) ? "(null)" : command.toString())
                .append("]")
                .toString();
        }
    }

    /** Dummy method that simplifies overrides of <code>schedule</code> methods.
     * Can be overridden by sub-classes to e.g. to add instrumentation */
    protected <V> ScheduledFuture<V> _schedule(Callable<V> callable, long delay, TimeUnit timeUnit){
    	// Subclass hook. The callable already arrives wrapped by schedule().
    	return super.schedule(callable, delay, timeUnit);
    }

    /**
     * Dummy method that simplifies overrides of <code>schedule</code> methods.
     * Can be overridden to e.g. to add instrumentation
     */
    protected ScheduledFuture<?> _schedule(Runnable runnable, long delay, TimeUnit timeUnit){
    	// Subclass hook. The runnable already arrives wrapped by schedule().
    	return super.schedule(runnable, delay, timeUnit);
    }

    /**
     * Dummy method that simplifies overrides of 'submit' methods.
     * Can be overriden by sub-classes to e.g. to add instrumentation
     */
    protected ScheduledFuture<?> _submit(Runnable runnable) {
    	// Zero delay means the task runs as soon as a worker is free. This calls super.schedule
    	// directly, so no RobustRunnable wrapping is added here.
    	return super.schedule(runnable, 0, TimeUnit.MILLISECONDS);
    }

    /**
     * Dummy method that simplifies overrides of 'submit' methods.
     * Can be overriden by sub-classes to e.g. to add instrumentation
     */
    protected <V>ScheduledFuture<V> _submit(Callable<V> callable) {
    	// Like the Runnable variant: zero delay and no RobustCallable wrapping.
    	return super.schedule(callable, 0, TimeUnit.MILLISECONDS);
    }

    // -------------------- Super method overrides --------------------------

    public <V> ScheduledFuture<V> schedule(Callable<V> callable, long delay, TimeUnit timeUnit) {
        return _schedule(new RobustCallable<V>(callable), delay, timeUnit);
    }

    /**
     * The inherited execute() and submit() delegate to schedule with zero delay, so tasks sent
     * through them are wrapped too.
     */
    public ScheduledFuture<?> schedule(Runnable command, long delay, TimeUnit unit) {
        return _schedule(new RobustRunnable(command), delay, unit);
    }

    public ScheduledFuture<?> scheduleAtFixedRate(Runnable command, long initialDelay, long period, TimeUnit unit) {
        // The wrapper's swallowing matters most here, because a periodic task that throws would
        // otherwise get no further runs.
        return super.scheduleAtFixedRate(new RobustRunnable(command), initialDelay, period, unit);
    }

    public ScheduledFuture<?> scheduleWithFixedDelay(Runnable command, long initialDelay, long delay, TimeUnit unit) {
        return super.scheduleWithFixedDelay(new RobustRunnable(command), initialDelay, delay, unit);
    }

    // -------------------- Task Decoration Method Overrides ----------------

    protected <V> PrettyRunnableScheduledFuture<V> decorateTask(Callable<V> callable, RunnableScheduledFuture<V> task) {
        // The callable passed in here is the Robust wrapper, so toString shows "Robust[...]".
        return new PrettyRunnableScheduledFuture<V>(callable,task);
    }

    protected <V> PrettyRunnableScheduledFuture<V> decorateTask(Runnable runnable, RunnableScheduledFuture<V> task) {
        return new PrettyRunnableScheduledFuture<V>(runnable,task);
    }

    /**
     * A wrapper class for {@link RunnableScheduledFuture} that overrides the
     * {@link #toString()} method and holds a reference to the client runnable
     * or callable, plus optional user data.
     */
    protected static class PrettyRunnableScheduledFuture<V>
        extends AbstractWrappedRunnableScheduledFuture<V>
        implements UserDataHolder
    {
        private final Object runOrCallable;
        private Object userData=null;

        public PrettyRunnableScheduledFuture(Callable<V> c, RunnableScheduledFuture<V> task) {
            super(task);
            runOrCallable=c;
        }

        public PrettyRunnableScheduledFuture(Runnable r, RunnableScheduledFuture<V> task) {
            super(task);
            runOrCallable=r;
        }

        public RunnableScheduledFuture<V> getWrappedRSF() {
            return wrapped;
        }

        /* (non-Javadoc)
         * @see com.calneno.concurrent.UserDataHolder#getUserData()
         */
        public Object getUserData() {
            return userData;
        }

        /**
         * Returns this so it can be chained after schedule().
         */
        public PrettyRunnableScheduledFuture<V> setUserData(Object data) {
            userData=data;
            return this;
        }

        public String toString() {
            return new StringBuilder()
                .append(wrapped.getClass().getSimpleName())
                .append("[@").append(Integer.toHexString(wrapped.hashCode()))
                .append(",").append(runOrCallable.toString())
                .append(",").append(getDelay(TimeUnit.SECONDS)).append("s]")
                .toString();
        }
    }
}
