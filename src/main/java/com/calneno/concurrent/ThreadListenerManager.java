/*
 * Lets thread listeners be added, removed and listed for an object.
 */
package com.calneno.concurrent;

import java.util.Set;

public interface ThreadListenerManager{
    void addThreadListener(ThreadListener listener);
    void removeThreadListener(ThreadListener listener);
    Set<ThreadListener> getThreadListeners();
}
