package com.calneno.sapphire.taskscheduler.iterators;

import java.util.Calendar;
import java.util.Date;

/**
 * Moves the parent's candidate into the window between the start and end clock times on the
 * candidate's own day. Both ends are included.
 */
public class TimeRangeIterator extends BaseScheduleIterator {
    private final ScheduleIterator parentSched;
    private final Calendar rangeStart = Calendar.getInstance();
    private final Calendar rangeEnd = Calendar.getInstance();

    /**
     * Create a new TimeRangeIterator
     *
     * @param parent         the parent iterator that will feed us candidate times
     * @param startTime      the starting time of each valid range
     * @param endTime        the ending time of each valid range
     */
    public TimeRangeIterator (
            ScheduleIterator parent, Date startTime, Date endTime
    ) {
        this.parentSched = parent;
        rangeStart.setTime(startTime);
        rangeEnd.setTime(endTime);
    } // TimeRangeIterator

    @Override
    protected Date _nextInternal (Date last) {
        // A candidate moved to the window start no longer lies on the parent's period. If it is
        // passed back as last, a polling parent counts from there.
        Date parTime = parentSched.next(last);
        Calendar comp = Calendar.getInstance();
        Date startTime = null;
        Date endTime = null;

        // Determine if the parent is too early and bump it along by adjusting it to today
        comp.setTime(parTime);
        // Milliseconds are zeroed, so start and end compare at whole seconds.
        comp.set(Calendar.HOUR_OF_DAY, rangeStart.get(Calendar.HOUR_OF_DAY));
        comp.set(Calendar.MINUTE, rangeStart.get(Calendar.MINUTE));
        comp.set(Calendar.SECOND, rangeStart.get(Calendar.SECOND));
        comp.set(Calendar.MILLISECOND, 0);
        startTime = comp.getTime();
        comp.set(Calendar.HOUR_OF_DAY, rangeEnd.get(Calendar.HOUR_OF_DAY));
        comp.set(Calendar.MINUTE, rangeEnd.get(Calendar.MINUTE));
        comp.set(Calendar.SECOND, rangeEnd.get(Calendar.SECOND));
        comp.set(Calendar.MILLISECOND, 0);
        endTime = comp.getTime();
        // Example with window 08:00 to 17:00: candidate 07:30 becomes 08:00, 12:00 stays, and
        // 17:30 becomes the next day's 08:00.
        if (startTime.after(parTime)) {
            parTime = startTime;
        } // if
        if (endTime.before(parTime)) {
            comp.setTime(startTime);
            comp.add(Calendar.DAY_OF_MONTH, 1);
            parTime = comp.getTime();
        }
        return parTime;
    } // _nextInternal

    /**
     * Getters
     */
    public ScheduleIterator getParent () {
        return parentSched;
    } // getParent

    public Date getStart () {
        return rangeStart.getTime();
    } // getStart
    public String getStartStr () {
        synchronized (timeFmt) {
            return timeFmt.format(rangeStart.getTime());
        } // synchronized
    } // getStartStr

    public Date getEnd () {
        return rangeEnd.getTime();
    } // getEnd
    public String getEndStr () {
        synchronized (timeFmt) {
            return timeFmt.format(rangeEnd.getTime());
        } // synchronized
    } // getEndStr
} // class TimeRangeIterator
