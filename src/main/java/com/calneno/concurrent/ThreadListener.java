package com.calneno.concurrent;

/**
 * These can be called after every task, not only once per thread, because the executor reports a
 * release after each run.
 */
public interface ThreadListener{

    /**
     * Invoked as part of the ThreadLifeCycle when a new thread is created for
     * use.  Generally called with the {@link java.util.concurrent.ThreadFactory}
     * immediately before the <tt>Thread</tt> is returned.
     * @param thr The {@link Thread}, with all attributes set and ready for use.
     */
    void threadCreated(Thread thr);

    /**
     * Invoked when a thread is handed back to a thread pool or its
     * {@link java.util.concurrent.ThreadFactory}.  Can be used for cleanup of
     * thread storage etc, since threads are sometimes reused in thread pools.
     * 
     * @param thr The <tt>Thread</tt> that has been completed and can be cleaned up.
     */
    void threadReleased( Thread thr);
}
