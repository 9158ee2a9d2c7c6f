/*
 * Exercises AdvancedScheduledThreadPoolExecutor on a two-thread pool that each test method creates
 * and stops afterwards. It covers fixed-rate versus fixed-delay timing, runNow, tasks that set
 * their own schedule by interval or iterator, results and failures of callables, and cancellation
 * with its deferred cleanup. The Task helper implements the executor's callback interfaces and
 * records each next-run date, the cancel flag and the done call, so the tests check what the
 * executor told it. Polling through await keeps the timing checks bounded to two seconds.
 */
package com.calneno.concurrent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.calneno.sapphire.taskscheduler.iterators.BaseScheduleIterator;
import com.calneno.sapphire.taskscheduler.iterators.ScheduleIterator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;

public class AdvancedScheduledThreadPoolExecutorTest {
	static {
		// Loads ConsoleCapture before any logger exists, so console output is kept in its buffer
		// for the cancel check.
		ConsoleCapture.text();
	}

	/**
	 * JUnit makes a new instance for each test method, so each test gets a fresh pool.
	 */
	private final AdvancedScheduledThreadPoolExecutor ex = new AdvancedScheduledThreadPoolExecutor(2);

	@After
	public void stop() throws InterruptedException {
		ex.stop();
	}

	/** Counts its runs, counts down a latch on each, and records what the executor tells it. */
	static class Task implements Runnable, LabeledTask, NextRunAwareTask, TaskCancelledListener, TaskDoneListener {
		final AtomicInteger runs = new AtomicInteger();
		/**
		 * Counted down once per run. Tasks that are never awaited this way pass 0.
		 */
		final CountDownLatch ran;
		final CountDownLatch done = new CountDownLatch(1);
		/**
		 * Each date given to setNextRun, in order. The list is synchronized because pool threads
		 * add to it while the test thread reads it.
		 */
		final List<Date> told = Collections.synchronizedList(new ArrayList<Date>());
		/**
		 * Stays null until cancel is called, then holds the flag cancel got. It is volatile so the
		 * test thread sees the pool thread's write.
		 */
		volatile Boolean cancelledWith;
		final long sleep;

		Task(int count, long sleep) {
			ran = new CountDownLatch(count);
			this.sleep = sleep;
		}

		public void run() {
			runs.incrementAndGet();
			try {
				Thread.sleep(sleep);
			} catch (InterruptedException e) {
				// Restores the interrupt flag that sleep cleared.
				Thread.currentThread().interrupt();
			}
			ran.countDown();
		}

		public String getLabel() {
			return "counter";
		}

		public void setNextRun(Date nextRun) {
			told.add(nextRun);
		}

		public boolean cancel(boolean mayInterruptIfRunning) {
			cancelledWith = mayInterruptIfRunning;
			return true;
		}

		public void done() {
			done.countDown();
		}
	}

	static class IteratorTask extends Task implements ScheduleIteratorRunnable {
		int left;

		IteratorTask(int times) {
			super(times, 0);
			left = times;
		}

		public ScheduleIterator getScheduleIterator() {
			return new BaseScheduleIterator() {
				protected Date _nextInternal(Date last) {
					// Each date is 10 ms after the last, until left runs out; null then ends the
					// schedule. With 3, three dates are given, hence three runs.
					return left-- > 0 ? new Date(last.getTime() + 10) : null;
				}
			};
		}
	}

	/**
	 * Its answers are 10, 10, 0, so the task runs twice and then the schedule ends.
	 */
	static class IntervalTask extends Task implements DynamicIntervalRunnable {
		final AtomicInteger asked = new AtomicInteger();

		IntervalTask() {
			super(2, 0);
		}

		public long nextInterval() {
			// the first answer places the first run; the third ends the schedule
			return asked.incrementAndGet() < 3 ? 10 : 0;
		}
	}

	@Test
	public void fixedRateCountsFromTheScheduleFixedDelayFromTheEnd() throws Throwable {
		// runs take 40 ms, longer than the 30 ms period
		final Task rate = new Task(0, 40);
		final Task delay = new Task(0, 40);
		// Both start at once with a 30 ms period, while each run takes 40 ms.
		AdvancedScheduledFuture<?> fr = ex.scheduleAtFixedRate(rate, 0, 30, TimeUnit.MILLISECONDS);
		AdvancedScheduledFuture<?> fd = ex.scheduleWithFixedDelay(delay, 0, 30, TimeUnit.MILLISECONDS);
		await(() -> rate.told.size() >= 3 && delay.told.size() >= 3);
		fr.cancel(false);
		fd.cancel(false);
		// At fixed rate, the next-run dates stay exactly one period apart even though each run
		// overruns it.
		assertEquals(30, rate.told.get(2).getTime() - rate.told.get(1).getTime());
		assertEquals(30, rate.told.get(1).getTime() - rate.told.get(0).getTime());
		// At fixed delay, the 30 ms counts from the end of a 40 ms run, so consecutive dates lie
		// at least 60 ms apart.
		assertTrue(delay.told.get(2).getTime() - delay.told.get(1).getTime() >= 60);
		assertTrue(rate.runs.get() >= 2 && delay.runs.get() >= 2);

		// the first run is at the initial delay, and get() waits for it without blocking it
		final long at = System.currentTimeMillis();
		// The period is 10 s, so get can only return within the 2 s limit if it gives the result
		// of the first run, due at 50 ms.
		AdvancedScheduledFuture<String> fg = ex.scheduleAtFixedRate(() -> "first", 50, 10000, TimeUnit.MILLISECONDS);
		assertEquals("first", fg.get(2, TimeUnit.SECONDS));
		assertTrue(System.currentTimeMillis() - at < 1000);

		// runNow runs at once, and the schedule goes on from its own times
		final Task later = new Task(1, 0);
		AdvancedScheduledFuture<?> fl = ex.scheduleAtFixedRate(later, 10, 10, TimeUnit.SECONDS);
		assertEquals("counter", fl.getLabel());
		// The first next-run date told to the task is the 10 s initial delay from now, within 1 s.
		assertTrue(Math.abs(later.told.get(0).getTime() - System.currentTimeMillis() - 10000) < 1000);
		fl.runNow();
		await(() -> later.told.size() == 2);
		assertEquals(1, later.runs.get());
		// The date told after runNow is the first date plus one period, so the extra run does not
		// shift the schedule.
		assertEquals(10000, later.told.get(1).getTime() - later.told.get(0).getTime());
		assertEquals(later.told.get(1), fl.getNextRun());
		assertTrue(fl.getLastEnded().before(fl.getNextRun()));
	}

	@Test
	public void selfScheduledTasksEndWhenTheTaskSays() throws Throwable {
		IntervalTask interval = new IntervalTask();
		IteratorTask iterator = new IteratorTask(3);
		// scheduleSelf takes the timing from the task itself: its interval answers or its
		// iterator.
		AdvancedScheduledFuture<?> fi = ex.scheduleSelf(interval);
		AdvancedScheduledFuture<?> fs = ex.scheduleSelf(iterator);
		assertTrue(interval.done.await(2, TimeUnit.SECONDS));
		assertTrue(iterator.done.await(2, TimeUnit.SECONDS));
		assertEquals(2, interval.runs.get());
		assertEquals(3, iterator.runs.get());
		await(() -> fi.isDone() && fs.isDone());
		// A schedule the task ends by its own answer counts as done, not as cancelled.
		assertFalse(fi.isCancelled());

		// callable forms: results and failures are kept on the future
		final AtomicInteger n = new AtomicInteger();
		AdvancedScheduledFuture<Integer> fc = ex.scheduleSelf(new DynamicIntervalCallable<Integer>() {
			public long nextInterval() {
				// Answers 10 until the second run has counted, then 0 to end the schedule.
				return n.get() < 2 ? 10 : 0;
			}

			public Integer call() {
				if (n.incrementAndGet() == 2)
					throw new IllegalStateException("second run fails");
				return n.get();
			}
		});
		await(() -> n.get() == 2 && !fc.isRunning() && fc.isDone());
		assertTrue(fc.ranOnce());
		assertEquals("second run fails", fc.getLastException().getMessage());
		// getLastResult rethrows the last run's failure, the same object that getLastException
		// holds.
		try {
			fc.getLastResult();
			fail("the last run failed");
		} catch (IllegalStateException e) {
			assertSame(fc.getLastException(), e);
		}
	}

	@Test
	public void aOneShotTaskRunsOnceAndCountsAsRun() throws Throwable {
		Task once = new Task(1, 0);
		// A one-shot task due now, built directly on ex. It is not placed in the queue until
		// doSchedule is called.
		AdvancedScheduledThreadPoolExecutor.AdvancedScheduledFutureTask<Object> f = ex.new AdvancedScheduledFutureTaskStandard<Object>(once, null, System.currentTimeMillis());
		f.doSchedule();
		assertTrue(once.done.await(2, TimeUnit.SECONDS));
		// Gives a wrong second run time to happen before the run count is checked.
		Thread.sleep(50);
		assertEquals(1, once.runs.get());
		assertTrue(f.ranOnce());
	}

	@Test
	public void cancelTellsTheTaskAndTheCleanupDropsIt() throws Exception {
		Task running = new Task(1, 0);
		AdvancedScheduledFuture<?> f = ex.scheduleAtFixedRate(running, 10, 10, TimeUnit.SECONDS);
		IntervalTask ended = new IntervalTask();
		AdvancedScheduledFuture<?> e = ex.scheduleSelf(ended);
		assertTrue(ended.done.await(2, TimeUnit.SECONDS));
		await(() -> e.isDone());
		// Both the pending future and the one its task ended are still listed until their cleanup
		// runs.
		assertEquals(2, ex.getAllFutures().size());

		Object current = f.getCurrentFuture();
		assertTrue(f.cancel(false));
		// The cancel is logged with the hash of the current inner future in hex, and
		// ConsoleCapture keeps that line.
		assertTrue(ConsoleCapture.text().contains("cancel future 0x" + Integer.toHexString(current.hashCode())));
		assertTrue(f.isCancelled());
		// cancel passes its mayInterruptIfRunning flag on to the task: false here, true for e
		// below.
		assertEquals(Boolean.FALSE, running.cancelledWith);
		assertTrue(e.cancel(true));
		assertEquals(Boolean.TRUE, ended.cancelledWith);
		// the cleanup is due in 60 s: run each one now, as the executor would
		for (AdvancedScheduledFuture<?> c : new AdvancedScheduledFuture<?>[] {f, e}) {
			// Each cleanup future carries its job as user data: a callable labelled with the
			// task's label plus "_Cleanup". Calling it returns true and removes the future from
			// getAllFutures.
			Object cleanup = ((UserDataHolder) ((AdvancedScheduledThreadPoolExecutor.AdvancedScheduledFutureTask<?>) c).cleanupFuture).getUserData();
			assertEquals("counter_Cleanup", ((LabeledTask) cleanup).getLabel());
			assertEquals(Boolean.TRUE, ((Callable<?>) cleanup).call());
		}
		assertTrue(ex.getAllFutures().isEmpty());
		// Cancelled before its 10 s first run, so the task never ran.
		assertEquals(0, running.runs.get());
	}

	/**
	 * Polls every 5 ms and fails once 2 s have passed without the condition holding.
	 */
	private static void await(BooleanSupplier cond) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 2000;
		while (!cond.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			Thread.sleep(5);
		}
	}
}
