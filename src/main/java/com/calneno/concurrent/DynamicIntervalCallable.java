package com.calneno.concurrent;

import java.util.concurrent.Callable;

/**
 * An interface that can be used to mark a {@link java.util.concurrent.Callable} so that it can have a variable
 * execution interval (schedule), supplied by {@link #nextInterval()}.
 *
 */
public interface DynamicIntervalCallable<V>
    extends DynamicIntervalTask, Callable<V>
{}
