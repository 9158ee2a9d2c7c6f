/*
 * Declares nextInterval, giving a task's next interval as a long.
 */
package com.calneno.concurrent;

public interface DynamicIntervalTask{

    public long nextInterval();
}
