package com.calneno.sapphire.taskscheduler;

import java.util.Date;

/**
 * {@code SchedulerAwareJob} implemented by a Callable lets a job be told when its scheduler will next run it.
 *
 * @see TaskSchedulerService#submit(String, Callable, com.calneno.sapphire.taskscheduler.iterators.ScheduleIterator)
 */
public interface SchedulerAwareJob
{
   /**
    * Called under the job's lock after every run, with the next run time, or null once cancelled.
    */
   void setNextPoll(Date nextPoll);
}
