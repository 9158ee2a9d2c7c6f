package com.calneno.sapphire.gui;

import static org.junit.Assert.assertTrue;

import com.calneno.logging.LoggerFactory;

import java.io.StringWriter;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

import org.apache.log4j.Level;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;

/**
 * Helpers for the Swing tests: run on the event dispatching thread, hold it busy, wait with a
 * bounded poll, and capture this library's log output through its log4j backend.
 */
public class GuiTestSupport
{
	/**
	 * Chooses the log4j backend (call before any library class logs; each test class runs in its
	 * own JVM) and returns everything logged from now on, as "LEVEL logger - message" lines.
	 */
	public static StringWriter captureLog()
	{
		System.setProperty("com.calneno.logging", "com.calneno.logging.log4j.Log4JLoggerFactory");
		LoggerFactory.getLogger(GuiTestSupport.class);
		final org.apache.log4j.Logger root = org.apache.log4j.Logger.getRootLogger();
		root.removeAllAppenders();
		root.setLevel(Level.ALL);
		final StringWriter out = new StringWriter();
		root.addAppender(new WriterAppender(new PatternLayout("%p %c - %m%n"), out));
		return out;
	}

	/** Runs c on the event dispatching thread and returns its result. */
	public static <T> T onEdt(Callable<T> c) throws Exception
	{
		if (SwingUtilities.isEventDispatchThread())
			return c.call();
		final AtomicReference<T> result = new AtomicReference<T>();
		final AtomicReference<Exception> failure = new AtomicReference<Exception>();
		SwingUtilities.invokeAndWait(() -> {
			try
			{
				result.set(c.call());
			}
			catch (Exception e)
			{
				failure.set(e);
			}
		});
		if (failure.get() != null)
			throw failure.get();
		return result.get();
	}

	/** Waits until every event queued so far has run. */
	public static void flushEdt() throws Exception
	{
		onEdt(() -> null);
	}

	/** Keeps the event dispatching thread busy until the returned latch is counted down. */
	public static CountDownLatch blockEdt() throws Exception
	{
		final CountDownLatch release = new CountDownLatch(1);
		final CountDownLatch blocked = new CountDownLatch(1);
		SwingUtilities.invokeLater(() -> {
			blocked.countDown();
			try
			{
				release.await();
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
			}
		});
		blocked.await();
		return release;
	}

	/** Polls cond every 20 ms, failing after 15 s. */
	public static void waitFor(String what, BooleanSupplier cond) throws InterruptedException
	{
		final long end = System.currentTimeMillis() + 15000;
		while (!cond.getAsBoolean())
		{
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}
}
