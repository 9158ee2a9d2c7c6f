package com.calneno.sapphire.util;

import com.calneno.logging.Logger;

import java.lang.management.ThreadInfo;
import java.util.Map;
import java.util.TreeMap;

/**
 * Thread listings and stack traces as text, for logs and debug panes.
 */
public class ThreadUtils {
	/**
	 * Logs one info line per live thread: group, name, id, priority, state and daemon flag.
	 */
	public static void listAllThreads(Logger log) {
		for (Thread t : sortedThreads().values()) {
			final ThreadGroup grp = t.getThreadGroup();
			log.infoFmt("Thread group={0} name={1} id={2} priority={3} state={4} daemon={5}",
					grp == null ? null : grp.getName(), t.getName(), t.getId(), t.getPriority(), t.getState(), t.isDaemon());
		}
	}

	/**
	 * @return the stack traces of all live threads, sorted by thread name, each headed by its thread
	 */
	public static String getStackTrace() {
		final StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Thread> e : sortedThreads().entrySet())
			appendTrace(sb, header(e.getValue()), e.getValue().getStackTrace());
		return sb.toString();
	}

	/**
	 * @return the thread's current stack trace, headed by the thread
	 */
	public static String getStackTrace(Thread t) {
		return appendTrace(new StringBuilder(), header(t), t.getStackTrace()).toString();
	}

	/**
	 * @return the stack trace held by the ThreadInfo (empty if it was taken without one), headed by
	 *         the thread and the lock it waits on
	 */
	public static String getStackTrace(ThreadInfo ti) {
		String head = "\"" + ti.getThreadName() + "\" id=" + ti.getThreadId() + " " + ti.getThreadState();
		if (ti.getLockName() != null)
			head += " on " + ti.getLockName() + (ti.getLockOwnerName() == null ? "" : " owned by \"" + ti.getLockOwnerName() + "\"");
		return appendTrace(new StringBuilder(), head, ti.getStackTrace()).toString();
	}

	private static String header(Thread t) {
		return "\"" + t.getName() + "\" id=" + t.getId() + " " + t.getState() + (t.isDaemon() ? " daemon" : "");
	}

	private static StringBuilder appendTrace(StringBuilder sb, String header, StackTraceElement[] frames) {
		sb.append(header).append('\n');
		for (StackTraceElement f : frames)
			sb.append("\tat ").append(f).append('\n');
		return sb.append('\n');
	}

	/** Live threads keyed by name then id. */
	private static Map<String, Thread> sortedThreads() {
		final Map<String, Thread> m = new TreeMap<String, Thread>();
		for (Thread t : Thread.getAllStackTraces().keySet())
			m.put(t.getName() + "#" + t.getId(), t);
		return m;
	}
}
