package com.calneno.sapphire.taskscheduler;

import com.calneno.concurrent.DefaultThreadFactory;
import com.calneno.logging.Logger;
import com.calneno.logging.LoggerFactory;
import com.calneno.sapphire.config.ConfigurationManager;
import com.calneno.sapphire.taskscheduler.iterators.ScheduleIterator;
import com.calneno.sapphire.util.PropertyUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The {@link TaskSchedulerService} is reached through a shared singleton instance and internally
 * manages callable objects to be executed at a designated time. It works by retrieving the next run of each callable from the {@link ScheduleIterator},
 * and then run them on a worker thread pool when due.
 * 
 * This current version does not support parallel execution of the same task.
 * 
 * @see TaskSchedulerService
 * @see ScheduleIterator
 * @see ScheduledCallableJob
 * @see SchedulerAwareJob
 */
public class TaskSchedulerService
{
    /**
     * Used for logging job status
     */
    private static Logger logger = LoggerFactory.getLoggerFromCaller();
    /**
     * Used for scheduler settings
     * <dl>
     * <dt value="scheduler.workerthreads"></dt>
     * <dd>Number of threads dedicated to running scheduler jobs</dd>
     * <dt value="scheduler.keepalive"></dt>
     * <dd>Seconds an idle worker thread above the core pool size is kept alive</dd>
     * <dt value="startup.runjobimmediately"></dt>
     * <dd>Whether jobs should be executed immediately when added to the job map</dd>
     * </dl>
     */
    private static final ConfigurationManager cfgSvc = ConfigurationManager.getConfigurationManager();

    /**
     * Written by cancelAll and rescheduleAll on caller threads and read on the timer thread. It
     * only makes ticks skip queueTasks; the timer keeps firing.
     */
    private volatile boolean dead = false;

    /**
     * These defaults hold until configure: 3 worker threads and a 7200 s (2 hour) keep-alive.
     */
    private int corePoolSize = 3;
    private int maximumPoolSize = Integer.MAX_VALUE;
    private long keepAliveTime = 7200;
    private TimeUnit keepAliveUnit = TimeUnit.SECONDS;

    private ExecutorService _exSvc = null;

    /** The next job id. */
    private AtomicInteger _jobId = new AtomicInteger();

    /** The job map. */
    private Map<Integer, ScheduledCallableJob<? extends Object>> JobMap = new HashMap<Integer, ScheduledCallableJob<? extends Object>>();

    /**
     * A single non-daemon timer thread drives every heartbeat until cancel().
     */
    private final Timer QueueTroller = new Timer("TaskScheduler");

    private static ThreadFactory myThreadFactory = new DefaultThreadFactory("TaskSched");

    public TaskSchedulerService()
    {
        // With an unbounded LinkedBlockingQueue the pool never grows past corePoolSize, and extra
        // due jobs wait in the queue. The pool is built here so jobs can be submitted before
        // configure.
        _exSvc = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, keepAliveUnit, new LinkedBlockingQueue<Runnable>(),
                myThreadFactory);
        dead = false;
    }

    /**
     * Each job keeps the executor it was built with, so only jobs submitted after this call use
     * the new settings.
     */
    public void configure()
    {
        corePoolSize = cfgSvc.getIntegerProperty("scheduler.workerthreads", 3);
        keepAliveTime = cfgSvc.getLongProperty("scheduler.keepalive", 7200L);

        _exSvc = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, keepAliveUnit, new LinkedBlockingQueue<Runnable>(),
                myThreadFactory);
    }

    /**
     * Queue up tasks in the scheduler. This is called periodically by the
     * QueueTroller timer.
     */
    public synchronized void queueTasks()
    {
        // Synchronized, so a timer tick and the direct call from rescheduleAll never walk the jobs
        // at the same time.
        Calendar calendar = Calendar.getInstance();
        logger.info("QueueTasks executed");
        for (Integer jobId : JobMap.keySet())
        {
            ScheduledCallableJob<? extends Object> thisJob = JobMap.get(jobId);

            // Set the time to check now + 5 seconds
            calendar.setTime(new Date());
            // Checking against now plus 5 s picks up jobs due just after this tick. With ticks 60
            // s apart, a job due at 12:00:03 runs on the 12:00:00 tick instead of near 12:01:00.
            calendar.add(Calendar.SECOND, 5);
            Date startTime = calendar.getTime();

            // isDone is evaluated here even when debug logging is off, so every tick also moves
            // finished CANCELWAIT jobs to CANCELLED.
            logger.debugFmt("Task jobId {0} name {1} starttime {2,date,dd MMM yyyy HH:mm:ss.SSS} nextTime {3} isRunning {4} isDone {5}", jobId, thisJob.getName(), startTime,
                    PropertyUtils.safePrint(thisJob.getNextRun()), thisJob.isRunning(), thisJob.isDone());

            thisJob.checkJob(startTime);

            logger.debugFmt("Task jobId {0} name {1} next run at {2}", jobId, thisJob.getName(), PropertyUtils.safePrint(thisJob.getNextRun()));

        }
        logger.info("QueueTasks done");
    }

    /**
     * Submit a task to the execution queue. Runs the job on the defined schedule with errors to be triggered with a corresponding schedule.
     * 
     * @param <T> Type of callable submitted
     * @param task the {@link Callable} object to be executed
     * @param name the name of the job, this ends up written to logging
     * @param sched the {@link ScheduleIterator} determining when the job runs.
     * @param retry the {@link ScheduleIterator} determining the error retry policy. This
     *            may be null for no retry on error.
     * @param runImmediate run the job immediately
     * @return the job id
     */
    public synchronized <T> Integer submit(String name, Callable<T> task, ScheduleIterator sched, ScheduleIterator retry, boolean runImmediate)
    {
        // Ids start at 0 and are never reused, even after deleteJob.
        Integer jobId = _jobId.getAndIncrement();

        JobMap.put(jobId, ScheduledCallableJob.make(task, name, sched, retry, _exSvc, runImmediate));

        return jobId;
    }

    /**
     * Submit a task to the execution queue. Runs the job on the defined schedule with errors to be triggered with a corresponding schedule.
     * 
     * @param <T> Type of callable submitted
     * @param task the {@link Callable} object to be executed
     * @param name the name of the job, this ends up written to logging
     * @param sched the {@link ScheduleIterator} determining when the job runs.
     * @param retry the {@link ScheduleIterator} determining the error retry policy. This
     *            may be null for no retry on error.
     * @return the job id
     */
    public synchronized <T> Integer submit(String name, Callable<T> task, ScheduleIterator sched, ScheduleIterator retry)
    {
        // Without runImmediate, the first run follows startup.runjobimmediately, which defaults to
        // true.
        Integer jobId = _jobId.getAndIncrement();

        JobMap.put(jobId, ScheduledCallableJob.make(task, name, sched, retry, _exSvc));

        return jobId;
    }

    /**
     * Submit a task to the execution queue. Runs the job on the defined schedule without error retries.
     * 
     * @param <T> Type of callable submitted
     * @param task the {@link Callable} object to be executed
     * @param name the name of the job, this ends up written to logging
     * @param sched the {@link ScheduleIterator} determining when the job runs.
     * @return the job id
     */
    public synchronized <T> Integer submit(String name, Callable<T> task, ScheduleIterator sched)
    {
        Integer jobId = _jobId.getAndIncrement();

        JobMap.put(jobId, ScheduledCallableJob.make(task, name, sched, _exSvc));

        return jobId;
    }

    /**
     * Submit a task to the execution queue. Runs the job on the defined schedule without error retries.
     * 
     * @param <T> Type of callable submitted
     * @param task the {@link Callable} object to be executed
     * @param name the name of the job, this ends up written to logging
     * @param sched the {@link ScheduleIterator} determining when the job runs.
     * @param runImmediate run the job immediately
     * @return the job id
     */
    public synchronized <T> Integer submit(String name, Callable<T> task, ScheduleIterator sched, boolean runImmediate)
    {
        Integer jobId = _jobId.getAndIncrement();

        JobMap.put(jobId, ScheduledCallableJob.make(task, name, sched, _exSvc, runImmediate));

        return jobId;
    }

    /**
     * Runs a job immediately
     * 
     * @param jobId the id of the job
     */
    public void runJobNow(Integer jobId)
    {
        // Submits at once, ignoring nextRun. For an unknown id the map returns null, which throws
        // NullPointerException.
        JobMap.get(jobId).runJobNow();
    }

    /** Start the QueueTroller timer. */
    public void start()
    {
        logger.info("Starting QueueTroller");

        // The first tick comes after 3 s, then every 60 s measured from when the previous tick
        // ran. While dead is set, ticks fire but do nothing.
        QueueTroller.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                if (!TaskSchedulerService.this.dead)
                    queueTasks();
            }
        }, 3000L, 60000L);
    }

    /**
     * Reschedule all jobs. Rescheduling is done by running reSchedule on the
     * ScheduledJob object, which will reschedule the task in the case it's
     * in a cancelled state, otherwise do nothing.
     */
    public synchronized void rescheduleAll()
    {
        logger.info("Rescheduling all tasks");
        // Cancelled jobs are submitted straight away; jobs in other states are left alone.
        for (ScheduledCallableJob<? extends Object> thisJob : JobMap.values())
        {
            thisJob.reSchedule();
        }

        // Rescheduling the task queue 
        logger.info("Restarting self");

        // Runs a heartbeat at once instead of waiting for the next tick, then lets timer ticks
        // work again.
        queueTasks();

        dead = false;
        logger.info("Everything should be rescheduled or started.");
    }

    /**
     * Cancel all scheduled jobs. This involves iterating over every job in the map and cancelling it.
     */
    public synchronized void cancelAll()
    {
        logger.info("Cancelling all scheduled tasks");
        // Running tasks are interrupted.
        for (ScheduledCallableJob<? extends Object> thisJob : JobMap.values())
        {
            thisJob.cancel(true);
        }

        // Cancel the task queue 
        logger.info("Cancelling self");

        // Stops timer ticks from queueing jobs. The timer and worker pool stay up, so
        // rescheduleAll can resume.
        dead = true;

        logger.info("Everything should be dead.");
    }

    /** Cancel a job Run a simple cancel of a job */
    public void cancelJob(Integer jobId)
    {
        logger.infoFmt("Cancelling job {0}", jobId);

        // Null or unknown ids are ignored. A cancelled job stays in the map until deleteJob
        // removes it.
        if (jobId == null)
            return;

        ScheduledCallableJob<? extends Object> thisJob = JobMap.get(jobId);

        if (thisJob == null)
            return;

        thisJob.cancel(true);
    }

    /**
     * Delete a job New logic is that a job can only be deleted after it is
     * cancelled and complete.
     * 
     * @param jobId the id of the job
     * @return status of job : true = deleted or no such job, false =
     *         not cancelled || not complete
     */
    public synchronized boolean deleteJob(Integer jobId)
    {
        logger.infoFmt("Deleting job {0}", jobId);

        // A null or unknown id counts as deleted.
        if (jobId == null)
            return true;

        ScheduledCallableJob<? extends Object> thisJob = JobMap.get(jobId);

        if (thisJob == null)
            return true;

        // Return false if the we're not cancelled or the job is not done
        if (!(thisJob.getState() == ScheduledCallableJob.State.CANCELLED && thisJob.isDone()))
        {
            return false;
        }

        // Returns null or the value, either way, we're done
        JobMap.remove(jobId);

        return true;
    }

    /**
     * Reschedule a job Rescheduling is done by running reSchedule on the
     * ScheduledJob object, which will reschedule the task in the case it's
     * in a cancelled state, otherwise do nothing.
     * 
     * @param jobId the id of the job
     */
    public void rescheduleJob(Integer jobId)
    {
        logger.infoFmt("Reschedule job {0}", jobId);

        if (jobId == null)
            return;

        ScheduledCallableJob<? extends Object> thisJob = JobMap.get(jobId);

        if (thisJob == null)
            return;

        // The result is not needed; jobs that are not cancelled stay unchanged.
        if (thisJob.reSchedule())
        {
            return;
        }
    }

    public boolean jobIsDone(Integer jobId)
    {
        // Null or unknown ids report false here, unlike deleteJob, which treats them as deleted.
        if (jobId == null)
            return false;

        ScheduledCallableJob<? extends Object> thisJob = JobMap.get(jobId);

        if (thisJob == null)
            return false;

        return thisJob.isDone();
    }

    public boolean jobIsRunning(Integer jobId)
    {
        if (jobId == null)
            return false;

        ScheduledCallableJob<? extends Object> thisJob = JobMap.get(jobId);

        if (thisJob == null)
            return false;

        return thisJob.isRunning();
    }

    /**
     * A cancelled Timer accepts no new tasks, so start() after this throws IllegalStateException.
     * Jobs and the worker pool are untouched.
     */
    public void cancel()
    {
        QueueTroller.cancel();
    }

    /** This is a quick way of getting a handle to the singleton object */
    protected static final TaskSchedulerService tssSingle = new TaskSchedulerService();

    /**
     * Both getters return the instance built at class load with default pool settings. Calling
     * configure and start is left to the caller.
     */
    public static TaskSchedulerService getTaskSchedulerService()
    {
        return tssSingle;
    }

    public static TaskSchedulerService getService()
    {
        return tssSingle;
    }

    public synchronized void logJobs()
    {
        for (Map.Entry<Integer, ScheduledCallableJob<? extends Object>> ent : JobMap.entrySet())
        {
            logger.debugFmt("LogJobs: job {0} {1} State {2}", ent.getKey(), ent.getValue().getName(), ent.getValue().getState());
        }
    }

}
