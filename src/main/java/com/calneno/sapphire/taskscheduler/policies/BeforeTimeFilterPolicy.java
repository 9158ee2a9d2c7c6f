package com.calneno.sapphire.taskscheduler.policies;

import org.joda.time.DateTime;
import org.joda.time.Duration;
import org.joda.time.LocalTime;

/** Restrict policy to times before a specific time of day (clock time, to the second, in timezone of dates calculated).
 * 
 * If no valid time is found within 2 weeks of the "from" time, this policy will return "null"
 */
public class BeforeTimeFilterPolicy implements TimingPolicy {
	private final TimingPolicy child;
	private final LocalTime before;

	/** Create a policy that returns only times before a time of day for a particular TimingPolicy.
	 * @param child chained policy used to calculate base times.
	 * @param before LocalTime, value is exclusive.
	 */
	public BeforeTimeFilterPolicy(TimingPolicy child, LocalTime before) {
		this.child = child;
		this.before = before;
	}

	@Override
	public DateTime calculateFromNow() {
		return calculate(new DateTime());
	}

	@Override
	public DateTime calculate(DateTime from) {
		DateTime next = from;

		// Passes repeat until a candidate lies more than 14 days (1,209,600 seconds) after from,
		// and then null is returned.
		do {
			// Use the base policy to find next valid at/after "next"
			next = child.calculate(next);

			// short-cut if basePolicy returns early match
			if (next == null || _isValid(next))
				return next;

			// Skip to the last second of the current day so the next candidate falls on the following day.
			next = next.toLocalDate().plusDays(1).toDateTimeAtStartOfDay(next.getZone()).minusSeconds(1);
		} while (new Duration(from, next).getStandardSeconds() <= 14L * 24 * 60 * 60);

		return null;
	}

	private boolean _isValid(DateTime from) {
		// Clock time strictly before the limit, so each day's window starts at midnight: with
		// 08:00, 00:00:00 through 07:59:59 pass and 08:00:00 fails.
		return from.toLocalTime().isBefore(before);
	}

	@Override
	public boolean isValid(DateTime from, DateTime newValue) {
		return child.isValid(from, newValue) && _isValid(newValue);
	}
}
