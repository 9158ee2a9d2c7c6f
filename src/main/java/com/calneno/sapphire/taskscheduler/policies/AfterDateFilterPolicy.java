package com.calneno.sapphire.taskscheduler.policies;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

/** Postpone policy until after a specific date (calendar date, in timezone of dates calculated).  Disable policies outside of the date range. */
public class AfterDateFilterPolicy implements TimingPolicy {
	private final TimingPolicy child;
	private final LocalDate after;

	/** Create a policy to return times from 00:00:00 on the day following a specific date.
	 * @param child chained policy used to calculate base times.
	 * @param after LocalDate, value is exclusive.
	 */
	public AfterDateFilterPolicy(TimingPolicy child, LocalDate after) {
		this.child = child;
		this.after = after;
	}

	@Override
	public DateTime calculateFromNow() {
		return calculate(new DateTime());
	}

	@Override
	public DateTime calculate(DateTime from) {
		// When from already falls after the limit date, the child works directly from it.
		DateTime next = from;

		// Ensure basePolicy time falls after starting DateTime
		if (! _isValid(next)) {
			// The first DateTime after the starting date is 00:00:00 the following day
			next = after.toDateTimeAtStartOfDay(from.getZone()).plusDays(1);

			// Short-circuit if day-rounding puts us over the edge:
			if (isValid(from, next))
				return next;

			// Reset to 1 second prior so next invocation of "calculate" starts at 00:00:00.
			next = next.minusSeconds(1);
		}

		// Use the base policy to find next valid at/after "next"
		DateTime cand = child.calculate(next);

		// Verify candidate, and return
		if (cand == null || _isValid(cand))
			return cand;

		// A child result still on or before the limit day is dropped rather than retried.
		return null;
	}

	/**
	 * True only for a calendar date strictly later than the limit, read in the candidate's own
	 * zone, so any time on the limit day itself fails.
	 */
	private boolean _isValid(DateTime from) {
		return from.toLocalDate().isAfter(after);
	}

	@Override
	public boolean isValid(DateTime from, DateTime newValue) {
		return child.isValid(from, newValue) && _isValid(newValue);
	}
}
