package com.calneno.sapphire.taskscheduler.policies;

import org.joda.time.DateTime;
import org.joda.time.Duration;

/** Ensures time returned falls in particular durations. */
public class EveryPeriodicDurationPolicy implements TimingPolicy {
	/**
	 * Must be positive, because a zero or negative offset never yields a time after last in
	 * calculate.
	 */
	private final Duration offset;

	/** Ensures time returned falls in particular durations.
	 * @param offset duration periodicity (minutes, days, etc) return events on.
	 */
	public EveryPeriodicDurationPolicy(Duration offset) {
		this.offset = offset;
	}

	@Override
	public DateTime calculateFromNow() {
		return calculate(new DateTime());
	}

	@Override
	public DateTime calculate(DateTime last) {
		DateTime next = last.plus(offset);

		while (!next.isAfter(last))
			next = next.plus(offset);
		
		return next;
	}

	@Override
	public boolean isValid(DateTime from, DateTime newValue) {
		// Accepts newValue at least one offset after from: with 15 minutes, 10:00 to 10:15 passes
		// and 10:00 to 10:14:59 fails.
		return ! new Duration(from, newValue).isShorterThan(offset);
	}
	
	/** Policy to return times every N seconds.
	 * @param seconds number of seconds between returned times.
	 * @return new policy instance
	 */
	public static EveryPeriodicDurationPolicy seconds(int seconds) { return new EveryPeriodicDurationPolicy(Duration.standardSeconds(seconds)); }
	public static EveryPeriodicDurationPolicy minutes(int minutes) { return new EveryPeriodicDurationPolicy(Duration.standardMinutes(minutes)); }
	public static EveryPeriodicDurationPolicy hours(int hours) { return new EveryPeriodicDurationPolicy(Duration.standardHours(hours)); }
}
