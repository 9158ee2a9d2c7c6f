package com.calneno.sapphire.taskscheduler.policies;

import org.joda.time.DateTime;

/** 
 * Abstract data representation that describes dates associated with an event.
 * "Timing" refers to adherence to a particular calendar or clock system, 
 * which are classically centered around particular timezones.
 */
public interface TimingPolicy {
	/**
	 * Calculate the next event after now.
	 * @return DateTime of next event
	 */
	public DateTime calculateFromNow();
	/**
	 * Calculate the next event after from.
	 * @param from starting point of the calculation
	 * @return DateTime of next event
	 */
	public DateTime calculate(DateTime from);

	/**
	 * Tells whether newValue is acceptable as the next time after from; filters accept it only
	 * when their child does too.
	 */
	public boolean isValid(DateTime from, DateTime newValue);
}
