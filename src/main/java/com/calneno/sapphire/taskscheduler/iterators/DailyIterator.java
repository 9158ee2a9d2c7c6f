package com.calneno.sapphire.taskscheduler.iterators;

import java.util.Calendar;
import java.util.Date;

/**
 * calendar holds the last fire time handed out. Only the hour, minute, second and millisecond of
 * timeOfDay are used.
 */
public class DailyIterator extends BaseScheduleIterator {
    private final Calendar calendar = Calendar.getInstance();
    private final Calendar timeOfDay = Calendar.getInstance();

    /**
     * Create a new iterator
     *
     * @param time the time of day this will fire.
     */
    public DailyIterator (Date time) {
        this(time, new Date());
    } // DailyIterator (constructor)

    /**
     * Create a new iterator
     *
     * @param time the time of day this will fire.
     * @param date the base date to use, only the YMD will be used (H:M:S:m will be ignored)
     */
    public DailyIterator (Date time, Date date) {
        timeOfDay.setTime(time);
        setCalendar(date);
    } // DailyIterator (constructor)

    /**
     * Create a new iterator
     *
     * @param hourOfDay the hour of day
     * @param minute the minute of the hour
     * @param second the second of the minute
     */
    public DailyIterator (int hourOfDay, int minute, int second) {
        this(hourOfDay, minute, second, new Date());
    } // DailyIterator (constructor)

    /**
     * Create a new iterator
     *
     * @param hourOfDay the hour of day
     * @param minute the minute of the hour
     * @param second the second of the minute
     * @param date the base date to use, only the YMD will be used (H:M:S:m will be ignored)
     */
    public DailyIterator (int hourOfDay, int minute, int second, Date date) {
        timeOfDay.set(Calendar.HOUR_OF_DAY, hourOfDay);
        timeOfDay.set(Calendar.MINUTE, minute);
        timeOfDay.set(Calendar.SECOND, second);
        timeOfDay.set(Calendar.MILLISECOND, 0);
        setCalendar(date);
    } // DailyIterator (constructor)

    /**
     * Parks calendar one day before the first fire time at or after date. Example with fire time
     * 02:00 on day D: date 10:00 parks at D 02:00, so next gives D+1 02:00. Date 01:00 parks at
     * D-1 02:00, so next gives D 02:00. A date of exactly D 02:00 also gives D 02:00.
     */
    protected Date setCalendar (Date date) {
        synchronized(lock) {
            calendar.setTime(date);
            calendar.set(Calendar.HOUR_OF_DAY, timeOfDay.get(Calendar.HOUR_OF_DAY));
            calendar.set(Calendar.MINUTE, timeOfDay.get(Calendar.MINUTE));
            calendar.set(Calendar.SECOND, timeOfDay.get(Calendar.SECOND));
            calendar.set(Calendar.MILLISECOND, timeOfDay.get(Calendar.MILLISECOND));
            if (!calendar.getTime().before(date)) {
                calendar.add(Calendar.DAY_OF_MONTH, -1);
            } // if
            return calendar.getTime();
        } // synchronized
    } // setCalendar

    /**
     * This override is required: the base version calls _nextInternal(null), which here calls back
     * into this method.
     */
    @Override
    protected Date _nextInternal () {
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTime();
    } // _nextInternal

    @Override
    protected Date _nextInternal (Date last) {
        if (last != null) {
            setCalendar(new Date(last.getTime() + 1));
        } // if
        return _nextInternal();
    } // _nextInternal

    /**
     * The date part is the construction day or the day of the given time. Only the clock fields
     * mean anything.
     */
    public Date getTime () {
        synchronized(lock) {
            return timeOfDay.getTime();
        } // synchronized
    } // getTime

    public String getTimeStr () {
        synchronized (timeFmt) {
            return timeFmt.format(getTime());
        } // synchronized
    } // getTimeStr
} // class DailyIterator
