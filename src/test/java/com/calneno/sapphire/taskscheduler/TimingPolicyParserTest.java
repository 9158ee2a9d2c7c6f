/*
 * Builds TimingPolicy objects from a Properties table with TimingPolicyParser.parseConfig and
 * checks the next time each one gives from a fixed start. It then checks weekday, date and instant
 * filters wrapped around a daily policy, both with single calculate calls and through
 * TimingPolicyIterator.
 */
package com.calneno.sapphire.taskscheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.calneno.sapphire.config.ConfigurationException;
import com.calneno.sapphire.taskscheduler.policies.AfterDateFilterPolicy;
import com.calneno.sapphire.taskscheduler.policies.AfterDateTimeFilterPolicy;
import com.calneno.sapphire.taskscheduler.policies.BeforeDateFilterPolicy;
import com.calneno.sapphire.taskscheduler.policies.BeforeDateTimeFilterPolicy;
import com.calneno.sapphire.taskscheduler.policies.EveryDayAtTimePolicy;
import com.calneno.sapphire.taskscheduler.policies.TimingPolicy;
import com.calneno.sapphire.taskscheduler.policies.WeekdayFilterPolicy;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.junit.Test;

public class TimingPolicyParserTest {
	/** Tuesday 5 March 2024 at the given clock time, plus days. */
	private static DateTime at(int days, int hour, int minute) {
		// plusDays keeps the clock time, so at(1, 2, 30) is 02:30 on the day after at(0, ...).
		return new DateTime(2024, 3, 5, hour, minute, 0).plusDays(days);
	}

	@Test
	public void parsesDailyPollRangeAndCompositeAndRejectsTheRest() throws Exception {
		Properties p = new Properties();
		// Each prefix is one policy. "a" is daily at 02:30, bare "b" polls every 300 s, "c" polls
		// hourly inside 08:00–17:00, and "d" has the indexed children 0 and 1. "e" has a bare
		// child "e.0" of 600. "slow", "late" and "often" are invalid.
		String[] keys = {"a.type", "daily", "a.time", "02:30", "b", "300", "c.start", "08:00", "c.end", "17:00", "c.poll", "3600",
			"d.0.time", "02:00", "d.1.poll", "600", "slow.poll", "30", "late.type", "range", "late.start", "soon", "late.end", "17:00",
			"late.poll", "60", "often.type", "poll", "often.poll", "often", "e.poll", "3600", "e.0", "600"};
		for (int i = 0; i < keys.length; i += 2)
			p.setProperty(keys[i], keys[i + 1]);
		// 02:30 has already passed at 10:00, so the next run falls on the following day.
		assertEquals(at(1, 2, 30), TimingPolicyParser.parseConfig(p, "a").calculate(at(0, 10, 0)));
		assertEquals(at(0, 10, 5), TimingPolicyParser.parseConfig(p, "b").calculate(at(0, 10, 0)));
		TimingPolicy range = TimingPolicyParser.parseConfig(p, "c");
		// Hourly from 10:00 gives 11:00, which is inside the range.
		assertEquals(at(0, 11, 0), range.calculate(at(0, 10, 0)));
		// 16:30 plus an hour is past 17:00, so the result is the next morning's start, and this
		// policy adds one second to it.
		assertEquals(at(1, 8, 0).plusSeconds(1), range.calculate(at(0, 16, 30)));
		// The earlier of the children wins: 10:00 plus 600 s is 10:10, before 02:00 on the next
		// day.
		assertEquals(at(0, 10, 10), TimingPolicyParser.parseConfig(p, "d").calculate(at(0, 10, 0)));
		// a child's own bare poll key wins over the parent's poll
		assertEquals(at(0, 10, 10), TimingPolicyParser.parseConfig(p, "e").calculate(at(0, 10, 0)));
		// Each entry pairs a prefix with a fragment its error must contain. A poll that is not a
		// number can surface as a NumberFormatException, so that is caught as well.
		String[][] rejected = {{"slow", "less than 60"}, {"late", "late.start time (soon)"}, {"often", "often.poll value (often)"}};
		for (String[] r : rejected) {
			try {
				TimingPolicyParser.parseConfig(p, r[0]);
				fail(r[0] + " is not a valid timing");
			} catch (ConfigurationException | NumberFormatException e) {
				assertTrue(e.getMessage(), e.getMessage().contains(r[1]));
			}
		}
	}

	@Test
	public void filtersKeepTheDaysAndDatesAllowed() {
		// 09:00 on Mondays, Wednesdays and Fridays, after 5 March and before 13 March
		TimingPolicy mwf = new WeekdayFilterPolicy(new EveryDayAtTimePolicy(new LocalTime(9, 0)), "MWF");
		List<DateTime> got = new ArrayList<DateTime>();
		// Starting from at(-1, 10, 0), the Monday/Wednesday/Friday 09:00 runs at offsets 1, 3 and
		// 6 pass both filters. Offset 8 falls on the before-date and is dropped, so that bound is
		// exclusive, and the iteration ends there.
		for (DateTime d : TimingPolicyIterator.iterable(new BeforeDateFilterPolicy(new AfterDateFilterPolicy(mwf, new LocalDate(2024, 3, 5)),
				new LocalDate(2024, 3, 13)), at(-1, 10, 0)))
			got.add(d);
		assertEquals("[" + at(1, 9, 0) + ", " + at(3, 9, 0) + ", " + at(6, 9, 0) + "]", got.toString());
		// the same by instants: after 6 March 09:00, before 11 March 09:00
		TimingPolicy byInstant = new BeforeDateTimeFilterPolicy(new AfterDateTimeFilterPolicy(mwf, at(1, 9, 0)), at(6, 9, 0));
		// at(1, 9, 0) is not after its own bound, so from at(0, 10, 0) the first time kept is
		// at(3, 9, 0).
		assertEquals(at(3, 9, 0), byInstant.calculate(at(0, 10, 0)));
		// The next run, at(6, 9, 0), is not before the bound, so no time remains.
		assertEquals(null, byInstant.calculate(at(3, 9, 0)));
	}
}
