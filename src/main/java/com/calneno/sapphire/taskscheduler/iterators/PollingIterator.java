/*
 * Steps by a fixed calendar amount: each result is last, or the current time when last is null,
 * moved by offset units of field; no state is kept between calls.
 */
package com.calneno.sapphire.taskscheduler.iterators;

import java.util.Calendar;
import java.util.Date;

public class PollingIterator extends BaseScheduleIterator {
    private final int field;
    private final int offset;

    public PollingIterator (int field, int offset) {
        this.field = field;
        this.offset = offset;
    } // PollingIterator

    public int getField () {
        return field;
    } // getField

    public int getOffset () {
        return offset;
    } // getOffset

    @Override
    protected Date _nextInternal (Date last) {
        // A fresh Calendar per call, e.g. field SECOND, offset 300, last 10:00:00 gives 10:05:00.
        Calendar calendar = Calendar.getInstance();
        if (last != null) {
            calendar.setTime(last);
        }
        calendar.add(field, offset);
        return calendar.getTime();
    } // _nextInternal
} // class PollingIterator
