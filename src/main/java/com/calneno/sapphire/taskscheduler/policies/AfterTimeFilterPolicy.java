package com.calneno.sapphire.taskscheduler.policies;

import org.joda.time.DateTime;
import org.joda.time.Duration;
import org.joda.time.LocalTime;

/** Postpone policy until after a specific time of day (clock time, to the second, in timezone of dates calculated).
 * 
 * If no valid time is found within 2 weeks of the "from" time, this policy will return "null"
 */
public class AfterTimeFilterPolicy implements TimingPolicy {
	private final TimingPolicy child;
	private final LocalTime after;

	/** Create a policy to return times after a specific time of day.
	 * @param child chained policy used to calculate base times.
	 * @param after LocalTime, value is exclusive.
	 */
	public AfterTimeFilterPolicy(TimingPolicy child, LocalTime after) {
		this.child = child;
		this.after = after;
	}

	@Override
	public DateTime calculateFromNow() {
		return calculate(new DateTime());
	}

	@Override
	public DateTime calculate(DateTime from) {
		DateTime next = from;

		// Each pass moves the candidate forward, and the search stops once it lies more than 14
		// days (1,209,600 seconds) after from.
		do {
			// Ensure basePolicy time falls after starting DateTime
			if (! _isValid(next)) {
				// The first DateTime considered is one second after the prescribed time on the same day.
				next = next.withFields(after).plusSeconds(1);

				// Short-circuit if that time is already acceptable:
				if (isValid(from, next))
					return next;

				// Reset to the prescribed time so the child policy calculates from there.
				next = next.minusSeconds(1);
			}

			// Use the base policy to find next valid at/after "next"
			next = child.calculate(next);

			// short-cut if basePolicy returns early match
			if (next == null || _isValid(next))
				return next;
		} while (new Duration(from, next).getStandardSeconds() <= 14L * 24 * 60 * 60);

		// Reached when no acceptable time turns up inside the two-week window.
		return null;
	}

	private boolean _isValid(DateTime from) {
		// Clock time strictly after the limit, so the valid window runs to midnight: with 17:00,
		// 17:00:01 through 23:59:59 pass and 17:00:00 fails.
		return from.toLocalTime().isAfter(after);
	}

	@Override
	public boolean isValid(DateTime from, DateTime newValue) {
		return child.isValid(from, newValue) && _isValid(newValue);
	}
}
