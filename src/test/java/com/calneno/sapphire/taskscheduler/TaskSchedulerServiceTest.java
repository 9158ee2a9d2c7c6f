package com.calneno.sapphire.taskscheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calneno.sapphire.taskscheduler.iterators.BaseScheduleIterator;
import com.calneno.sapphire.taskscheduler.iterators.DailyIterator;
import com.calneno.sapphire.taskscheduler.iterators.PollingIterator;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class TaskSchedulerServiceTest {
	/** Counts its runs, fails when told to, and hears each next run the scheduler books. */
	static class Job implements Callable<Integer>, SchedulerAwareJob {
		final AtomicInteger runs = new AtomicInteger();
		final Semaphore booked = new Semaphore(0);
		final boolean fail;
		volatile Date next;

		Job(boolean fail) {
			this.fail = fail;
		}

		public Integer call() {
			if (fail)
				throw new IllegalStateException("job fails");
			return runs.incrementAndGet();
		}

		public void setNextPoll(Date nextPoll) {
			next = nextPoll;
			booked.release();
		}

		boolean ran() throws InterruptedException {
			return booked.tryAcquire(2, TimeUnit.SECONDS);
		}
	}

	@Test
	public void runsSubmittedJobsWhenDueAndAtOnceOnRequest() throws Exception {
		TaskSchedulerService tss = new TaskSchedulerService();
		// a schedule with no more runs must not stop the heartbeat from reaching the other jobs
		Job never = new Job(false);
		tss.submit("never", never, new BaseScheduleIterator() {
			protected Date _nextInternal(Date last) {
				return null;
			}
		}, false);
		// due in 3 s: the heartbeat looks 5 s ahead, so it runs now and ends before its time
		Date due = new Date(System.currentTimeMillis() + 3000);
		Job daily = new Job(false);
		Integer dailyId = tss.submit("daily", daily, new DailyIterator(due), false);
		Job polled = new Job(false);
		tss.submit("polled", polled, new PollingIterator(Calendar.MINUTE, 5), true);
		Job failing = new Job(true);
		tss.submit("failing", failing, new PollingIterator(Calendar.HOUR_OF_DAY, 1), new PollingIterator(Calendar.SECOND, 60), true);
		long before = System.currentTimeMillis();
		tss.queueTasks();
		assertTrue(daily.ran() && polled.ran() && failing.ran());
		long after = System.currentTimeMillis();
		// each next run comes from its iterator: the daily one a day after the one just done
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.setTime(due);
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		assertEquals(tomorrow.getTime(), daily.next);
		assertTrue(polled.next.getTime() >= before + 300000 && polled.next.getTime() <= after + 300000);
		assertTrue(failing.next.getTime() >= before + 60000 && failing.next.getTime() <= after + 60000);
		// nothing is due now
		tss.queueTasks();
		assertFalse(tss.jobIsRunning(dailyId));
		assertEquals(1, daily.runs.get());
		tss.runJobNow(dailyId);
		assertTrue(daily.ran());
		assertEquals(2, daily.runs.get());
		assertEquals(0, never.runs.get());
		// a cancelled job is skipped by the heartbeat, restarts at once when rescheduled, and
		// can be deleted only once cancelled
		tss.cancelJob(dailyId);
		tss.runJobNow(dailyId);
		tss.queueTasks();
		assertFalse(tss.jobIsRunning(dailyId));
		tss.rescheduleJob(dailyId);
		assertTrue(daily.ran());
		assertEquals(3, daily.runs.get());
		assertFalse(tss.deleteJob(dailyId));
		tss.cancelJob(dailyId);
		assertTrue(tss.deleteJob(dailyId) && !tss.jobIsDone(dailyId));
		tss.cancelAll();
		tss.cancel();
	}
}
