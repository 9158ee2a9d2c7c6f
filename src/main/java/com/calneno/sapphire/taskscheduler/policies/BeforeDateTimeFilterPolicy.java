package com.calneno.sapphire.taskscheduler.policies;

import org.joda.time.DateTime;

/** Restrict policy to times before a specific date and time.  Disable policies outside of the range. */
public class BeforeDateTimeFilterPolicy implements TimingPolicy {
	private final TimingPolicy child;
	private final DateTime before;

	/** Create a policy to return times before a specific date and time.
	 * @param child chained policy used to calculate base times.
	 * @param before DateTime, value is exclusive.
	 */
	public BeforeDateTimeFilterPolicy(TimingPolicy child, DateTime before) {
		this.child = child;
		this.before = before;
	}

	@Override
	public DateTime calculateFromNow() {
		return calculate(new DateTime());
	}

	@Override
	public DateTime calculate(DateTime from) {
		// The child starts from "from" unchanged, and only its first result is checked against the
		// limit.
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
		// Compares instants; a time exactly equal to the limit fails.
		return from.isBefore(before);
	}

	@Override
	public boolean isValid(DateTime from, DateTime newValue) {
		// Both the child and the limit must accept newValue.
		return child.isValid(from, newValue) && _isValid(newValue);
	}
}
