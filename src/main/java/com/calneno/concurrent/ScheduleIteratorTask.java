package com.calneno.concurrent;

import com.calneno.sapphire.taskscheduler.iterators.ScheduleIterator;

/**
 * Interface for tasks that provide a <code>ScheduleIterator</code> to define
 * scheduling behavior.
 *
 */
public interface ScheduleIteratorTask{
    
    /**
     * Returns the iterator that decides when this task runs next.
     */
    public ScheduleIterator getScheduleIterator();
    
}
