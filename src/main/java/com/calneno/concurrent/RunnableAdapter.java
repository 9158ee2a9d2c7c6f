package com.calneno.concurrent;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

/**
 * Turns a Runnable into a Callable, so the advanced executor can hold every task as a Callable.
 */
public class RunnableAdapter
{
	/**
	 * Returns a Callable that runs the task and then returns the given result.
	 */
	public static <V> Callable<V> callable(Runnable task, V result)
	{
		return Executors.callable(task, result);
	}
}
