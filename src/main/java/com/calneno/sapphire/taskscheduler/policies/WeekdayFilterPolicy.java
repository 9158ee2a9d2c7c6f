package com.calneno.sapphire.taskscheduler.policies;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.joda.time.Duration;

/**
 * Keeps only child times whose day of week is enabled, read in the candidate's own zone.
 */
public class WeekdayFilterPolicy implements TimingPolicy {
	private final TimingPolicy child;
	/**
	 * Bit n is set for Joda day n (Monday 1 through Sunday 7) and bit 0 stays clear, so "MWF"
	 * gives 2 + 8 + 32 = 42.
	 */
	private final int daysOfWeekBitmask;

	/** Create a timing policy that only returns a time in a particular child's
	 * sequence that will always fall within a particular set of days of the
	 * week.
	 * 
	 * @param child
	 *            base timing policy that will supply the candidate dates.
	 * @param monday is timing valid on mondays?
	 * @param tuesday is timing valid on tuesdays?
	 * @param wednesday is timing valid on wednesdays?
	 * @param thursday is timing valid on thursdays?
	 * @param friday is timing valid on fridays?
	 * @param saturday is timing valid on saturdays?
	 * @param sunday is timing valid on sundays?
	 */
	public WeekdayFilterPolicy(TimingPolicy child, boolean sunday, boolean monday, boolean tuesday, boolean wednesday, 
			boolean thursday, boolean friday, boolean saturday) {
		// Arguments run Sunday first, then Monday through Saturday.
		this.child = child;
		int acc = 0;

		if (sunday) {
			acc |= 1 << DateTimeConstants.SUNDAY;
		}
		if (monday) {
			acc |= 1 << DateTimeConstants.MONDAY;
		}
		if (tuesday) {
			acc |= 1 << DateTimeConstants.TUESDAY;
		}
		if (wednesday) {
			acc |= 1 << DateTimeConstants.WEDNESDAY;
		}
		if (thursday) {
			acc |= 1 << DateTimeConstants.THURSDAY;
		}
		if (friday) {
			acc |= 1 << DateTimeConstants.FRIDAY;
		}
		if (saturday) {
			acc |= 1 << DateTimeConstants.SATURDAY;
		}

		this.daysOfWeekBitmask = acc;
	}
	
	/** Create a timing policy that only returns a time in a particular child's
	 * sequence that will always fall within a particular set of days of the
	 * week.
	 * 
	 * @param child
	 *            base timing policy that will supply the candidate dates.
	 * @param weekdays "MTWRFSU" are valid values.  Each day of the week specified is a valid day to run.
	 */
	public WeekdayFilterPolicy(TimingPolicy child, String weekdays) {
		this.child = child;
		
		int acc = 0;
		String w;

		// Letters match case-insensitively and in any order, other characters are ignored, and a
		// null string throws.
		w = weekdays.toUpperCase();
		
		if (w.indexOf("U") >= 0) {
			acc |= 1 << DateTimeConstants.SUNDAY;
		}
		if (w.indexOf("M") >= 0) {
			acc |= 1 << DateTimeConstants.MONDAY;
		}
		// "T" sets Tuesday only; Thursday is "R", Sunday is "U", and "S" is Saturday only.
		if (w.indexOf("T") >= 0) {
			acc |= 1 << DateTimeConstants.TUESDAY;
		}
		if (w.indexOf("W") >= 0) {
			acc |= 1 << DateTimeConstants.WEDNESDAY;
		}
		if (w.indexOf("R") >= 0) {
			acc |= 1 << DateTimeConstants.THURSDAY;
		}
		if (w.indexOf("F") >= 0) {
			acc |= 1 << DateTimeConstants.FRIDAY;
		}
		if (w.indexOf("S") >= 0) {
			acc |= 1 << DateTimeConstants.SATURDAY;
		}

		this.daysOfWeekBitmask = acc;
	}

	@Override
	public DateTime calculateFromNow() {
		return calculate(new DateTime());
	}

	@Override
	public DateTime calculate(DateTime from) {
		DateTime next = from;

		// With no days enabled nothing can ever pass, so return at once instead of scanning.
		if (daysOfWeekBitmask == 0)
			return null;
		
		// Each pass asks the child again, and the search gives up once the candidate lies more
		// than 8 days (691,200 seconds) after from.
		do {
			// Use the base policy to find next valid at/after "next"
			next = child.calculate(next);

			// short-cut if basePolicy returns early match
			if (next == null || _isValid(next))
				return next;

			// Up to eight day skips, enough to reach every day of a week from any start day.
			for (int i = 0; i < 8; ++i) {
				if (_isValid(next))
					break;

				// Skip to the last second of the current day so the next candidate falls on the following day.
				next = next.toLocalDate().plusDays(1).toDateTimeAtStartOfDay(from.getZone()).minusSeconds(1);
			}

		} while (new Duration(from, next).getStandardSeconds() <= 8L * 24 * 60 * 60);

		return null;
	}

	private boolean _isValid(DateTime from) {
		// getDayOfWeek returns 1 to 7, matching the bits set in the constructors.
		if ((daysOfWeekBitmask & (1 << from.getDayOfWeek())) > 0)
			return true;

		return false;
	}


	@Override
	public boolean isValid(DateTime from, DateTime newValue) {
		return child.isValid(from, newValue) && _isValid(newValue);
	}
}
