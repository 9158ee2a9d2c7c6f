package com.calneno.sapphire.taskscheduler.iterators;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Returns the earliest time offered by any child.
 */
public class CompositeIterator extends BaseScheduleIterator {
    private final List<ScheduleIterator> allIterators;
    private Date lastNext = null;

    /**
     * Wraps the given list without copying, so later changes to it show through. The varargs form
     * copies.
     */
    public CompositeIterator (List<ScheduleIterator> scheduleIterators) {
        allIterators = Collections.unmodifiableList(scheduleIterators);
    } // CompositeIterator

    public CompositeIterator (ScheduleIterator... scheduleIterators) {
        List<ScheduleIterator> l = new ArrayList<ScheduleIterator>(scheduleIterators.length);
        Collections.addAll(l, scheduleIterators);
        allIterators = Collections.unmodifiableList(l);
    } // CompositeIterator

    public List<ScheduleIterator> getAllIterators () {
        return allIterators;
    } // getAllIterators

    @Override
    protected Date _nextInternal (Date last) {
        Date next = null;
        // Every child is asked on each call. A null last counts from the time handed out before,
        // so a child whose time lost keeps it; a child with no more runs (null) is passed over. An
        // empty list gives null.
        if (last == null) {
            last = lastNext;
        } // if
        for (ScheduleIterator thisIterator : allIterators) {
            Date thisNext = thisIterator.next(last);
            if (thisNext != null && (next == null || thisNext.before(next))) {
                next = thisNext;
            } // if
        } // for
        lastNext = next;
        return next;
    } // _nextInternal
} // class CompositeIterator
