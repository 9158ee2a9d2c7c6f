/*
 * Returns a status pane whose type matches the executor passed in. Java picks the overload by the
 * argument's compile-time type, so an argument declared as ScheduledThreadPoolExecutor always gets
 * the plain pane.
 */
package com.calneno.sapphire.gui;

import com.calneno.concurrent.AdvancedScheduledThreadPoolExecutor;

import java.util.concurrent.ScheduledThreadPoolExecutor;

public class ExecutorStatusPaneFactory
{

    public static AdvancedScheduledThreadPoolExecutorStatusPane make(final String name, AdvancedScheduledThreadPoolExecutor exSvc)
    {
        return (new AdvancedScheduledThreadPoolExecutorStatusPane(name, exSvc));
    }

    public static ScheduledThreadPoolExecutorStatusPane make(final String name, ScheduledThreadPoolExecutor exSvc)
    {
        return (new ScheduledThreadPoolExecutorStatusPane(name, exSvc));
    }

    

    
}
