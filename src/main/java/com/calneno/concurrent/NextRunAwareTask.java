package com.calneno.concurrent;

import java.util.Date;

/**
 * Marks a task that wants to be told its next run time.
 */
public interface NextRunAwareTask{
    
    /**
     * Updates the value of the next run for the task
     * 
     * @param nextRun The next time that this task is scheduled to execute
     */
    public void setNextRun(Date nextRun);
}
