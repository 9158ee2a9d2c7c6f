/*
 * Gives each holder its own id counter, with counters in successive holders starting 100000 apart.
 */
package com.calneno.proxies;

import java.util.concurrent.atomic.AtomicInteger;

public class LoggingIdHolder {
	private static final int startId = 100000;
	private static int nextStartId = startId;
	
	private final AtomicInteger nextId;
	
	public LoggingIdHolder() {
		synchronized (LoggingIdHolder.class) {
			nextId = new AtomicInteger(nextStartId);
			nextStartId += startId;
		}
	}
	
	public int getNextId() {
		// The first call returns the start plus one, so the first holder yields 100001.
		return nextId.incrementAndGet();
	}
}
