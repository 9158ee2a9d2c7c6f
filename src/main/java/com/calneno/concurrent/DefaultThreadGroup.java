/*
 * A thread group that can log uncaught exceptions and can pass them on to the standard ThreadGroup
 * handling, each by a constructor flag. It also keeps a set of ThreadListeners that
 * ThreadListenerManagerUtils calls when threads of this group are created or released.
 */
package com.calneno.concurrent;

import com.calneno.logging.Logger;
import com.calneno.logging.LoggerFactory;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class DefaultThreadGroup
    extends ThreadGroup
    implements ThreadListenerManager
{
    // ------------------------ Member Attributes -----------------------------

    public final Logger logger;
    public final boolean throwUncaughtExceptions;

    /**
     * Listeners are held by set identity, so adding the same listener twice keeps one entry, and
     * call order is unspecified.
     */
    protected final Set<ThreadListener> thrListeners=new HashSet<ThreadListener>();

    // -------------------- Constructors --------------------------------------

    public DefaultThreadGroup(ThreadGroup parent, String name, boolean logUncaughtExceptions, boolean rethrowUncaughtExceptions) {
        super(parent, name);
        // Logger stays null when logging is off, which uncaughtException checks before logging.
        this.logger=logUncaughtExceptions ? LoggerFactory.getLogger(getClass(),getName()) : null;
        this.throwUncaughtExceptions=rethrowUncaughtExceptions;
    }

    public DefaultThreadGroup(String name, boolean logUncaughtExceptions, boolean rethrowUncaughtExceptions) {
        super(name);
        this.logger=logUncaughtExceptions ? LoggerFactory.getLogger(getClass(),getName()) : null;
        this.throwUncaughtExceptions=rethrowUncaughtExceptions;
    }

    /* (non-Javadoc)
     * @see java.lang.ThreadGroup#uncaughtException(java.lang.Thread, java.lang.Throwable)
     */
    @Override
    public void uncaughtException(Thread t, Throwable e) {
        if (logger!=null && logger.isErrorEnabled()) {
            logger.errorFmt(e,"Uncaught exception in thread {0}",t.getName());
        }
        // Without rethrow the exception is only logged, or dropped entirely when logging is off.
        // ThreadGroup's handling passes it to the parent group, or to the default handler at the
        // top.
        if (throwUncaughtExceptions) {
            super.uncaughtException(t,e);
        }
    }

    /* (non-Javadoc)
     * @see com.calneno.concurrent.ThreadListenerManager#addThreadListener(com.calneno.concurrent.ThreadListener)
     */
    public void addThreadListener(ThreadListener listener) {
        thrListeners.add(listener);
    }

    /* (non-Javadoc)
     * @see com.calneno.concurrent.ThreadListenerManager#removeThreadListener(com.calneno.concurrent.ThreadListener)
     */
    public void removeThreadListener(ThreadListener listener) {
        thrListeners.remove(listener);
    }

    /* (non-Javadoc)
     * @see com.calneno.concurrent.ThreadListenerManager#getThreadListeners()
     */
    public Set<ThreadListener> getThreadListeners() {
        // A read-only view over the live set, so later adds and removes show through it.
        return Collections.unmodifiableSet(thrListeners);
    }
}
