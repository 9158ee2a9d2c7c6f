package com.calneno.sapphire.taskscheduler.policies;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

/** Restrict policy to times before a specific date (calendar date, in timezone of dates calculated).  Disable policies outside of the date range. */
public class BeforeDateFilterPolicy implements TimingPolicy {
	private final TimingPolicy child;
	private final LocalDate before;

	/** Create a policy to return times before a specific date.
	 * @param child chained policy used to calculate base times.
	 * @param before LocalDate, value is exclusive.
	 */
	public BeforeDateFilterPolicy(TimingPolicy child, LocalDate before) {
		this.child = child;
		this.before = before;
	}

	@Override
	public DateTime calculateFromNow() {
		return calculate(new DateTime());
	}

	@Override
	public DateTime calculate(DateTime from) {
		// The child starts from "from" unchanged, because this filter never moves the start
		// forward.
		DateTime next = from;

		// If "from" is already past the limit, no valid results are possible,
		// so we'll return "null" immediately.
		if (! _isValid(from))
			return null;

		// Use the base policy to find next valid at/after "next"
		DateTime cand = child.calculate(next);

		// Verify candidate, and return
		if (cand == null || _isValid(cand))
			return cand;

		// Later candidates only move further past the limit, so none can be valid.
		return null;
	}

	private boolean _isValid(DateTime from) {
		// Calendar date strictly earlier than the limit, in the candidate's own zone, so the limit
		// day itself fails.
		return from.toLocalDate().isBefore(before);
	}

	@Override
	public boolean isValid(DateTime from, DateTime newValue) {
		// Both the child and the limit must accept newValue.
		return child.isValid(from, newValue) && _isValid(newValue);
	}
}
