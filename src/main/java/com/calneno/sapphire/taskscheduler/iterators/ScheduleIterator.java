package com.calneno.sapphire.taskscheduler.iterators;

import java.util.Date;

/**
 * Callers pass the previous fire time as last. Implementations here treat null as their stored
 * state or now.
 */
public interface ScheduleIterator {
    /**
     * Returns the next scheduled execution time
     *
     * @return the next execution time, or always <code>null</code> if
     *         there will no more execution times.
     */
    Date next ();

    /**
     * Returns the next scheduled execution time
     *
     * @return the next execution time, or always <code>null</code> if
     *         there will no more execution times.
     */
    Date next (Date last);
} // interface ScheduleIterator
