/*
 * Coalesces values added from any thread into one pending value and one scheduled run. add merges
 * its arguments with select under the object's lock and submits only when nothing is pending. With
 * select keeping the newer value, add("a") then add("b") off the dispatch thread queue a single
 * invokeLater, and that run receives "b".
 */
package com.calneno.swing;

import java.awt.EventQueue;

import javax.swing.SwingUtilities;

public abstract class SingleAccumulatorRunnable<T> implements Runnable
{
    private T accumulator = null;
    private boolean pending = false;

    protected abstract void run(T arg);
    protected abstract T select(T a, T b);

    final public void run()
    {
        // flush releases the lock before run(T), so an add made during run(T) schedules a fresh
        // run.
        run(flush());
    }
    
    final public synchronized T add(T... args)
    {
        if(args == null) return accumulator;
        if(args.length < 1) return accumulator;

        // A pending value (even null) means a run is already scheduled, so only the first add
        // after a flush submits.
        boolean isSubmitted = true;
        if(!pending)
        {
            isSubmitted = false;
            pending = true;
            accumulator = args[0];
        }
        else
            accumulator = select(accumulator,args[0]);
        
        for(int i = 1;i < args.length; i++)
            accumulator = select(accumulator,args[i]);
        
        final T val = accumulator;
        if(isSubmitted == false)
            submit();

        return val;
    }

    protected void submit()
    {
        // On the dispatch thread the run happens at once, still inside add's lock.
        if(EventQueue.isDispatchThread())
            run();
        else
            SwingUtilities.invokeLater(this);
    }

    private synchronized final T flush()
    {
        final T val = accumulator;
        accumulator = null;
        pending = false;
        return val;
    }
}
