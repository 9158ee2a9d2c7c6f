package com.calneno.swing;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Collects arguments added from any thread and hands everything collected since the last run to
 * one call of {@link #run(List)} on the AWT event dispatching thread. The first add after a run
 * schedules the next run; later adds join the pending list.
 *
 * @param <T> the type of the accumulated arguments
 */
public abstract class AccumulativeRunnable<T> implements Runnable
{
    /** Arguments waiting for the scheduled run, or null when no run is pending. */
    private List<T> pending = null;

    /**
     * Handles, on the event dispatching thread, every argument added since the last run, in order.
     */
    protected abstract void run(List<T> args);

    /**
     * Takes the pending arguments and passes them to {@link #run(List)}.
     */
    @Override
    public final void run()
    {
        final List<T> args = flush();
        if (args != null)
            run(args);
    }

    /**
     * Adds arguments; schedules a run if none is pending.
     */
    @SafeVarargs
    public final synchronized void add(T... args)
    {
        final boolean submit = (pending == null);
        if (submit)
            pending = new ArrayList<T>();
        for (T arg : args)
            pending.add(arg);
        if (submit)
            submit();
    }

    /**
     * Schedules this runnable on the event dispatching thread.
     */
    protected void submit()
    {
        SwingUtilities.invokeLater(this);
    }

    private synchronized List<T> flush()
    {
        final List<T> args = pending;
        pending = null;
        return args;
    }
}
