package com.calneno.sapphire.taskscheduler.policies;

import org.joda.time.DateTime;

/** Postpone policy until after a specific date and time (converted to the timezone of dates calculated). */
public class AfterDateTimeFilterPolicy implements TimingPolicy {
	private final TimingPolicy child;
	private final DateTime after;

	/** Create a policy to return times after a specific date and time.
	 * @param child chained policy used to calculate base times.
	 * @param after DateTime, value is exclusive.
	 */
	public AfterDateTimeFilterPolicy(TimingPolicy child, DateTime after) {
		this.child = child;
		this.after = after;
	}

	@Override
	public DateTime calculateFromNow() {
		return calculate(new DateTime());
	}

	@Override
	public DateTime calculate(DateTime from) {
		// When from is already past the limit, the child works directly from it.
		DateTime next = from;

		// Ensure basePolicy time falls after starting DateTime
		if (! _isValid(next)) {
			// The first DateTime considered is one second after the limit
			next = after.withZone(from.getZone()).plusSeconds(1);

			// Short-circuit if that time is already acceptable:
			if (isValid(from, next))
				return next;

			// Reset to the limit itself so the child policy calculates from there.
			next = next.minusSeconds(1);
		}

		// Use the base policy to find next valid at/after "next"
		DateTime cand = child.calculate(next);

		// Verify candidate, and return
		if (cand == null || _isValid(cand))
			return cand;

		return null;
	}

	/**
	 * Compares instants, so the limit's zone does not matter here; a time exactly equal to the
	 * limit fails.
	 */
	private boolean _isValid(DateTime from) {
		return from.isAfter(after);
	}

	@Override
	public boolean isValid(DateTime from, DateTime newValue) {
		// Both the child and the limit must accept newValue.
		return child.isValid(from, newValue) && _isValid(newValue);
	}
}
