/*
 * Declares a cancel callback taking an interrupt flag, returning a boolean.
 */
package com.calneno.concurrent;

public interface TaskCancelledListener{

    boolean cancel(boolean mayInterruptIfRunning);
    
}
