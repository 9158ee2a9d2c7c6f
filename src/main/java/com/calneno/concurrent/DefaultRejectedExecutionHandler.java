/*
 * Logs a warning for each rejected task, saying whether the executor is shut down, then passes the
 * task to the wrapped handler, which decides what rejection does. The constructor refuses a null
 * handler, so rejectedExecution can always delegate.
 */
package com.calneno.concurrent;

import com.calneno.logging.Logger;
import com.calneno.logging.LoggerFactory;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

public class DefaultRejectedExecutionHandler implements RejectedExecutionHandler
{
	private final RejectedExecutionHandler handler;
	private final Logger logger;

	public DefaultRejectedExecutionHandler(RejectedExecutionHandler handler)
	{
		if (handler == null)
			throw new NullPointerException("Wrapped RejectedExecutionHandler cannot be null");
		this.handler = handler;
		this.logger = LoggerFactory.getLogger(getClass());
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
		if (executor.isShutdown())
		{
			logger.warnFmt("Rejecting new runnable {0} because executor {1} is shut down, passing to handler.", r, executor);
		} else if (!executor.isShutdown())
		{
			logger.warnFmt("Rejecting new runnable {0}, executor {1} is not shut down. Passing to handler.", r, executor);
		}
		
		handler.rejectedExecution(r, executor);
	}
}
