package com.calneno.concurrent;

/**
 * An interface that can be used to mark a {@link Runnable} so that it can have a variable
 * execution interval (schedule), supplied by {@link #nextInterval()}.
 *
 */
public interface DynamicIntervalRunnable
    extends DynamicIntervalTask, Runnable
{}
