package com.calneno.sapphire.taskscheduler.policies;

import org.joda.time.DateTime;
import org.joda.time.LocalTime;

/** Constrain policy to a particular time of day (in timezone of dates calculated). */
public class EveryDayAtTimePolicy implements TimingPolicy {
	private final LocalTime timeOfDay;

	/** Create a policy to return times at a particular time.
	* @param time specific portion of day to return.
	*/
	public EveryDayAtTimePolicy(LocalTime time) {
		this.timeOfDay = time;
	}

	@Override
	public DateTime calculateFromNow() {
		return calculate(new DateTime());
	}

	@Override
	public DateTime calculate(DateTime last) {
		// Keeps the date and zone of last and replaces only the clock fields.
		DateTime next = last.withFields(timeOfDay);

		// A last exactly at timeOfDay moves to the next day, since the result must be strictly
		// later.
		while (!next.isAfter(last))
			next = next.plusDays(1);
		
		return next;
	}

	@Override
	public boolean isValid(DateTime from, DateTime newValue) {
		// Needs an exact match, milliseconds included; from is ignored.
		return newValue.toLocalTime().isEqual(timeOfDay);
	}
}
