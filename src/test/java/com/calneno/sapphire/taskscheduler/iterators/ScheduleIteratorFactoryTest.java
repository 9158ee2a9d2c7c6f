/*
 * Checks the java.util.Date schedule iterators (polling, daily, time range and composite) by the
 * next run each returns, either from a given last run or from its own previous result. It then
 * builds the same kinds with ScheduleIteratorFactory.getIteratorFromConfig from a Properties table
 * and checks a missing prefix and three invalid entries.
 */
package com.calneno.sapphire.taskscheduler.iterators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.calneno.sapphire.config.ConfigurationException;

import java.util.Calendar;
import java.util.Date;
import java.util.Properties;

import org.junit.Test;

public class ScheduleIteratorFactoryTest {
	/** 5 March 2024 at the given clock time, plus days. */
	private static Date at(int days, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		// clear zeroes the fields not set below, milliseconds included, so equal times compare
		// equal. The lenient Calendar rolls 5 + days over into the following month.
		c.clear();
		c.set(2024, Calendar.MARCH, 5 + days, hour, minute, 0);
		return c.getTime();
	}

	@Test
	public void iteratorsStepFromTheLastRun() {
		// 300 seconds after 10:00 is 10:05.
		assertEquals(at(0, 10, 5), new PollingIterator(Calendar.SECOND, 300).next(at(0, 10, 0)));
		// the first run at or after the base date, then one a day
		DailyIterator daily = new DailyIterator(2, 0, 0, at(0, 10, 0));
		// The base time 10:00 is after 02:00 that day, so the first run comes the next day. Each
		// no-argument next steps one day from the previous result.
		assertEquals(at(1, 2, 0), daily.next());
		assertEquals(at(2, 2, 0), daily.next());
		// With a last run of 01:00, the same day's 02:00 is still ahead.
		assertEquals(at(0, 2, 0), daily.next(at(0, 1, 0)));
		// from a fire time the next one is a day later
		assertEquals(at(1, 2, 0), daily.next(at(0, 2, 0)));
		// hourly, kept inside 08:00 to 17:00
		TimeRangeIterator range = new TimeRangeIterator(new PollingIterator(Calendar.HOUR_OF_DAY, 1), at(0, 8, 0), at(0, 17, 0));
		// A last run before the window gives the window's start.
		assertEquals(at(0, 8, 0), range.next(at(0, 6, 30)));
		assertEquals(at(0, 12, 0), range.next(at(0, 11, 0)));
		// 17:30 would fall past 17:00, so the next run is 08:00 the next day, with no extra
		// second, unlike the timing policy's range.
		assertEquals(at(1, 8, 0), range.next(at(0, 16, 30)));
		// the earliest of its children
		CompositeIterator both = new CompositeIterator(new DailyIterator(2, 0, 0), new PollingIterator(Calendar.HOUR_OF_DAY, 20));
		// From 10:00, the daily child gives 02:00 next day and the 20-hour poll gives 06:00 next
		// day, so 02:00 wins.
		assertEquals(at(1, 2, 0), both.next(at(0, 10, 0)));
		// From 05:00, the poll gives 01:00 next day, which is before the daily 02:00.
		assertEquals(at(1, 1, 0), both.next(at(0, 5, 0)));
		// without a last run, a child whose time lost still fires next
		CompositeIterator twice = new CompositeIterator(new DailyIterator(8, 0, 0, at(0, 7, 0)), new DailyIterator(20, 0, 0, at(0, 7, 0)));
		// Both children start from a base of 07:00. 08:00 is returned first, 20:00 is kept and
		// returned next, then 08:00 the following day.
		assertEquals(at(0, 8, 0), twice.next());
		assertEquals(at(0, 20, 0), twice.next());
		assertEquals(at(1, 8, 0), twice.next());
		// a child with no more runs is passed over
		CompositeIterator ended = new CompositeIterator(new BaseScheduleIterator() {
			protected Date _nextInternal(Date last) {
				return null;
			}
		}, new DailyIterator(2, 0, 0));
		assertEquals(at(1, 2, 0), ended.next(at(0, 10, 0)));
	}

	@Test
	public void factoryBuildsIteratorsFromProperties() throws Exception {
		Properties p = new Properties();
		// Uses the same layout as the parser test. "d" is marked composite explicitly, and "empty"
		// is a composite with no children.
		String[] keys = {"a.type", "daily", "a.time", "02:30", "b", "300", "c.start", "08:00", "c.end", "17:00", "c.poll", "3600",
			"d.type", "composite", "d.0.time", "02:00", "d.1.poll", "600", "slow.poll", "30", "late.type", "daily", "late.time", "soon",
			"empty.type", "composite"};
		for (int i = 0; i < keys.length; i += 2)
			p.setProperty(keys[i], keys[i + 1]);
		assertEquals(at(1, 2, 30), ScheduleIteratorFactory.getIteratorFromConfig(p, "a").next(at(0, 10, 0)));
		// A prefix with a trailing dot reads the same keys as the bare "b".
		assertEquals(at(0, 10, 5), ScheduleIteratorFactory.getIteratorFromConfig(p, "b.").next(at(0, 10, 0)));
		assertEquals(at(1, 8, 0), ScheduleIteratorFactory.getIteratorFromConfig(p, "c").next(at(0, 16, 30)));
		assertEquals(at(0, 10, 10), ScheduleIteratorFactory.getIteratorFromConfig(p, "d").next(at(0, 10, 0)));
		// A prefix with no keys gives null rather than an exception.
		assertNull(ScheduleIteratorFactory.getIteratorFromConfig(p, "none"));
		// Each entry pairs a prefix with a fragment its ConfigurationException message must
		// contain.
		String[][] rejected = {{"slow", "less than 60"}, {"late", "late.time value (soon)"}, {"empty", "no children"}};
		for (String[] r : rejected) {
			try {
				ScheduleIteratorFactory.getIteratorFromConfig(p, r[0]);
				fail(r[0] + " is not a valid schedule");
			} catch (ConfigurationException e) {
				assertTrue(e.getMessage(), e.getMessage().contains(r[1]));
			}
		}
	}
}
