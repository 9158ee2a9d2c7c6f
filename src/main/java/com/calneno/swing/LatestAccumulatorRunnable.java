/*
 * An accumulator whose merge keeps the newer value, so a scheduled run sees only the last value
 * added.
 */
package com.calneno.swing;

public abstract class LatestAccumulatorRunnable<T> extends SingleAccumulatorRunnable<T> implements Runnable
{
    /* (non-Javadoc)
     * @see com.calneno.swing.SingleAccumulatorRunnable#select(java.lang.Object, java.lang.Object)
     */
    @Override
    final protected T select(T a, T b)
    {
        return b;
    }
}
