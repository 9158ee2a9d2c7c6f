/*
 * Combines ScheduleIteratorTask with Callable for tasks returning a result.
 */
package com.calneno.concurrent;

import java.util.concurrent.Callable;

public interface ScheduleIteratorCallable<V>
    extends ScheduleIteratorTask, Callable<V>
{}
