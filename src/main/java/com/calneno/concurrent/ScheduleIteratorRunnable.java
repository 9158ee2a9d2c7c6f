/*
 * Combines ScheduleIteratorTask with Runnable for tasks returning no result.
 */
package com.calneno.concurrent;

public interface ScheduleIteratorRunnable
    extends ScheduleIteratorTask, Runnable
{}
