/*
 * Serialises schedule lookups: both next methods take the per-instance lock and call
 * _nextInternal, with next() passing null as last, so a subclass need only implement the
 * one-argument form.
 */
package com.calneno.sapphire.taskscheduler.iterators;

import java.util.Date;

import org.apache.commons.lang.time.FastDateFormat;

public abstract class BaseScheduleIterator implements ScheduleIterator {

    /**
     * Shared by subclasses to print times of day as H:mm:ss.
     */
    protected static final FastDateFormat timeFmt = FastDateFormat.getInstance("H:mm:ss");
    protected final Object lock = new Object();

    abstract protected Date _nextInternal (Date last);

    protected Date _nextInternal () {
        return _nextInternal(null);
    } // _nextInternal

    @Override
    public Date next () {
        synchronized(lock) {
            return _nextInternal();
        } // synchronized
    } // next

    public Date next (Date last) {
        synchronized(lock) {
            return _nextInternal(last);
        } // synchronized
    } // next (Date)
} // class BaseScheduleIterator
