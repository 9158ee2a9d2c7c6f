/*
 * Checks that DefaultScheduledThreadPoolExecutor logs failing runnables and callables, keeps a
 * failing periodic task scheduled, and logs a warning when it rejects work after stop. It also
 * checks that DefaultThreadFactory names its threads and places them in a DefaultThreadGroup that
 * logs uncaught exceptions and tells listeners when threads are created and released. Log checks
 * read the console text ConsoleCapture gathers, which the static block loads before any logger.
 */
package com.calneno.concurrent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

public class DefaultScheduledThreadPoolExecutorTest {
	static {
		ConsoleCapture.text();
	}

	@Test
	public void runsTasksAndLogsTheFailingOne() throws Exception {
		DefaultScheduledThreadPoolExecutor ex = new DefaultScheduledThreadPoolExecutor(2);
		final CountDownLatch runs = new CountDownLatch(3);
		Runnable failing = new Runnable() {
			public void run() {
				runs.countDown();
				throw new IllegalStateException("boom");
			}

			// This name is what the error log line shows for the runnable.
			public String toString() {
				return "failing-task";
			}
		};
		// the failure is logged and swallowed, so the periodic schedule goes on
		ScheduledFuture<?> periodic = ex.scheduleAtFixedRate(failing, 0, 10, TimeUnit.MILLISECONDS);
		assertTrue(runs.await(2, TimeUnit.SECONDS));
		// Three failing runs have happened, yet the periodic future is not done.
		assertFalse(periodic.isDone());
		assertEquals("ok", ex.submit(() -> "ok").get(2, TimeUnit.SECONDS));
		// The callable's exception reaches the caller as the cause of an ExecutionException from
		// get, and is logged as well.
		Future<?> bad = ex.schedule(() -> {
			throw new IOException("bad callable");
		}, 0, TimeUnit.MILLISECONDS);
		try {
			bad.get(2, TimeUnit.SECONDS);
			fail("the callable failed");
		} catch (ExecutionException e) {
			assertEquals("bad callable", e.getCause().getMessage());
		}
		ex.stop();
		// stop terminates the pool and cancels the periodic task still scheduled.
		assertTrue(ex.isTerminated() && periodic.isCancelled());
		try {
			ex.execute(failing);
			fail("the executor is stopped");
		} catch (RejectedExecutionException e) {
			// passed on to the default handler after logging
		}
		String log = ConsoleCapture.text();
		// Log lines separate their fields with "|": level, message, then the exception's class and
		// message.
		assertTrue(log.contains("|ERROR|") && log.contains("|Exception executing runnable failing-task"));
		assertTrue(log.contains("java.lang.IllegalStateException: boom"));
		assertTrue(log.contains("|Exception executing callable ") && log.contains("|java.io.IOException: bad callable"));
		assertTrue(log.contains("|WARN") && log.contains("because executor"));
	}

	@Test
	public void factoryNamesThreadsAndTheGroupReportsTheirUncaughtExceptions() throws Exception {
		// Threads from this factory are daemon threads and belong to its DefaultThreadGroup, as
		// asserted below.
		DefaultThreadFactory f = new DefaultThreadFactory("work", true, true, true);
		DefaultThreadGroup g = (DefaultThreadGroup) f.getThreadGroup();
		final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
		g.addThreadListener(new ThreadListener() {
			public void threadCreated(Thread thr) {
				heard.add("created " + thr.getName());
			}

			public void threadReleased(Thread thr) {
				heard.add("released " + thr.getName());
			}
		});
		// A thread whose body throws, so that the exception reaches the group's uncaught handler.
		Thread t = f.newThread(() -> {
			throw new IllegalStateException("uncaught one");
		});
		assertTrue(t.isDaemon());
		assertSame(g, t.getThreadGroup());
		// logged by the group, then passed on up to the default handler
		final AtomicReference<Throwable> passedOn = new AtomicReference<Throwable>();
		// The group logs the exception and then hands it to this default handler, which records
		// it.
		Thread.setDefaultUncaughtExceptionHandler((thr, e) -> passedOn.set(e));
		t.start();
		t.join();
		assertEquals("uncaught one", passedOn.get().getMessage());
		// The thread name is the factory name, "-thr-" and a counter starting at 1.
		assertTrue(ConsoleCapture.text().contains("|Uncaught exception in thread work-thr-1"));

		// the executor takes its workers from the factory and releases each after a task
		DefaultScheduledThreadPoolExecutor ex = new DefaultScheduledThreadPoolExecutor(1, f);
		// The expected order shows the pool's worker created as thr-2, running the task and
		// released. thr-1, made above, is reported only as created.
		ex.submit(() -> heard.add("task")).get(2, TimeUnit.SECONDS);
		ex.stop();
		assertEquals("[created work-thr-1, created work-thr-2, task, released work-thr-2]", heard.toString());
		DefaultThreadFactory numbered = new DefaultThreadFactory(g, "pool-%p");
		// "%p" in the name is replaced by the factory's poolNumber, and this new factory counts
		// its threads from 1 again.
		assertEquals("pool-" + numbered.poolNumber + "-thr-1", numbered.newThread(t).getName());
	}
}
